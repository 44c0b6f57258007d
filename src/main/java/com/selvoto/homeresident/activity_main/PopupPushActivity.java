package com.selvoto.homeresident.activity_main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_chat.bean.ServTalkMsg;
import com.selvoto.homeresident.fragment_chat.sqlite.ChatMsgSqlite;
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier;
import com.selvoto.homeresident.util.GsonUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.LoadingView;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";
    private LoadingView loadingview;
    private ChatMsgSqlite mChatMsgSqlite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);
        loadingview = findViewById(R.id.view_loading);
        loadingview.showLoading();
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
        Log.d("", "OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extraMap);
        final String extraJson = GsonUtil.toJson(extraMap);
        SharedPreferences preferences = getSharedPreferences("receiveData", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("content", extraJson);
        edit.commit();
        ServTalkMsg servTalkMsg = GsonUtil.fromJson(extraJson, ServTalkMsg.class);
        if (servTalkMsg.getStore() != null && servTalkMsg.getStore() == 1) {
            insertMessage(extraJson, this);
            ReceiveChatMsgNotifier.receiveChatMsg(extraJson, MyApplication.getApplication());
            ReceiveChatMsgNotifier.receiveChatMsgMain(extraJson, MyApplication.getApplication());
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // 等待应用初始化完成后再通知主界面
                        while (!MyApplication.isReady) {
                            Thread.sleep(500);
                        }
                        ReceiveChatMsgNotifier.receivedChatMsgMainNotify(extraJson, MyApplication.getApplication());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();

        } else {
            // 不需保存的通知只打开主界面
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void insertMessage(String content, Context context) {
        mChatMsgSqlite = new ChatMsgSqlite(context);
        String user_id = (String) SPUtils.get(context, "user_id", "");
        ServTalkMsg servTalkMsg = GsonUtil.fromJson(content, ServTalkMsg.class);
        String msg_id = String.valueOf(servTalkMsg.getMsg_id());
        if (servTalkMsg.getGroup() == null) {
            boolean isExist = mChatMsgSqlite.isChatMsgExist(user_id, msg_id);
            if (!isExist) {
                mChatMsgSqlite.insertData(user_id, msg_id, content, "0", "0");
            } else {
                mChatMsgSqlite.updateChatMsgData(user_id, msg_id, content, "1");
            }
        } else if (servTalkMsg.getGroup().equals("0")) {
            boolean isExist = mChatMsgSqlite.isChatMsgExist(user_id, msg_id);
            if (!isExist) {
                mChatMsgSqlite.insertData(user_id, msg_id, content, "0", "0");
            } else {
                mChatMsgSqlite.updateChatMsgData(user_id, msg_id, content, "1");
            }
        } else if (servTalkMsg.getGroup().equals("1")) {
            boolean isExist = mChatMsgSqlite.isChatMsgExist(user_id, msg_id);
            if (!isExist) {
                mChatMsgSqlite.insertData(user_id, msg_id, content, "0", "1");
            } else {
                mChatMsgSqlite.updateChatMsgData(user_id, msg_id, content, "1");
            }
        }
    }
}
