/*
 * Handles one post's detail screen. uploadLikes, uploadReply and loadMoreComment each send an
 * asynchronous request and, when the JSON rtncode is "200", pass the result to DynamicDetailView:
 * a like update, one new reply or the full reply list. A null body or malformed JSON is dropped
 * quietly. A network failure shows a toast for likes and replies and nothing for comment loading.
 * The score, settings, post list and notify flag are public fields that callers read or write
 * directly.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncRepliesBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ReplyModel;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResdSettingBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ZanListBean;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicDetailPresent {
    private static final String TAG = "DynamicDetailPresent";
    private Context mContext;
    private DynamicDetailView mDynamicDetailView;
    public int mUserScore = -1000;//用户积分
    public ResdSettingBean mResdSetting;//是否开启新消息通知，UID，头像等


    /**
     * createZanListBean reads the post's dynId from this list by position, so the position must be
     * in range.
     */
    public  ArrayList<BjDyncCmtViewsBean> mBjDyncCmtViews = new ArrayList<>();//用户发表/浏览动态信息

    public int mNotifyOnoff = -1;//新消息通知是否开启
    private DynamicAdapter mAdapter;

    public DynamicDetailPresent(Context mContext, DynamicDetailView mDynamicDetailView) {
        this.mContext = mContext;
        this.mDynamicDetailView = mDynamicDetailView;
    }

    //上传点赞
    public void uploadLikes(String dynId, int type) {
        // type is sent unchanged as the zanorcai form field. The view's counter moves only after a
        // 200 reply, not before the request completes.
        Call<String> call = RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).uploadLikes(dynId, type);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode) && mDynamicDetailView != null) {
                        mDynamicDetailView.addLikes();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed like or reply request shows a toast.
                Toast.makeText(mContext, "请检测网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //发表评论/回复
    public void uploadReply(int dynId, String parentRid, String reply) {
        // The numeric post id goes out as a string form field, together with parentRid and the
        // reply text.
        Call<String> call = RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).uploadReplyUser(String.valueOf(dynId), parentRid, reply);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        // The new reply is read from the nested bjDynamicReply object. If that
                        // object is missing, getJSONObject throws and no reply is added.
                        JSONObject bjDynamicReply = jsonObject.getJSONObject("bjDynamicReply");
                        ReplyModel replyModel = new Gson().fromJson(bjDynamicReply.toString(), ReplyModel.class);
                        if (mDynamicDetailView != null && replyModel != null) {
                            mDynamicDetailView.addComment(replyModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mContext, "请检测网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //加载更多评论
    public void loadMoreComment(int dynId) {
        // Fetches the post's replies. The whole body is mapped onto BjDyncRepliesBean, and its
        // list is passed to showAllComment.
        Call<String> call = RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).loadComment(String.valueOf(dynId));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: Response<String>" + response.body()+"______");
                String body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        BjDyncRepliesBean replies = new Gson().fromJson(body, BjDyncRepliesBean.class);
                        List<ReplyModel> bjDyncReplies = replies.getBjDyncReplies();
                        mDynamicDetailView.showAllComment(bjDyncReplies);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
    //获取积分
    public int getmUserScore() {
        return mUserScore;
    }

    //获取用户设置信息
    public ResdSettingBean getmResdSetting() {
        return mResdSetting;
    }

    public ArrayList<BjDyncCmtViewsBean> getmBjDyncCmtViews() {
        return mBjDyncCmtViews;
    }

    public int getmNotifyOnoff() {
        return mNotifyOnoff;
    }

    public void setAdapter(DynamicAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Builds a like entry from three sources: the dynId of the post at position, the resident id
     * in mResdSetting, and the avatar saved under user_avatar with an empty string as default.
     * mResdSetting must already be set.
     */
    private ZanListBean createZanListBean(int position) {
        ZanListBean zanListBean = new ZanListBean();
        zanListBean.setDynId(getmBjDyncCmtViews().get(position).getBjDynamicCmt().getDynId());
        zanListBean.setResdid(getmResdSetting().getResdid());
        zanListBean.setResdHeadPic((String) SPUtils.get(mContext, "user_avatar", ""));
        return zanListBean;
    }
}
