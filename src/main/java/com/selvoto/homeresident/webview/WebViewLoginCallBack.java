/*
 * Handles the web login callback URL. It stores the user id, name, token and subscribe flag in
 * preferences, sets the ejbusertoken cookie for BASE_URL1, announces the login through LoginEvent,
 * and binds the user id for push messages. The query is read by position, not by key. login is a
 * separate path: it fetches the chat login profile over Retrofit, stores name, avatar and
 * signature, and announces the login on both success and failure.
 */
package com.selvoto.homeresident.webview;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_chat.ChatHttpService;
import com.selvoto.homeresident.fragment_chat.bean.ChatLogin;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.util.GsonUtil;
import com.selvoto.homeresident.util.SPUtils;

import java.net.URLDecoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewLoginCallBack implements JsInterface {

    private static final String TAG = "WebViewLoginCallBack";
    /**
     * Matched by prefix in JsInterfaceParse.parseUrl.
     */
    public static final String URL = PROTOCOL + "applogin/webLoginCallback";
    /**
     * Last chat login response, written by login's callback.
     */
    private ChatLogin body;


    @Override
    public void invokeNativeApi(WebView webView, String url, boolean manualHandle) {
        try {
            Log.e(TAG, "invokeNativeApi: +++++");
            // Pairs are read by position: 0 user id, 1 subscribe, 2 user name (URL-decoded), 3
            // token, 4 ejbusertoken; the key before '=' is ignored. Example:
            // "?userId=7&subscribe=1&userName=n&token=abc&ejbusertoken=xyz" stores user_id 7,
            // subscribe 1 and user_name n. Any missing pair or value throws into the final catch.
            String[] split = url.split("[?]");
            String query = split[1];
            String[] pairs = query.split("&");

            String[] userIdPair = pairs[0].split("=");
            String[] userNamePair = pairs[2].split("=");
            String[] tokenPair = pairs[3].split("=");
            String userid = userIdPair[1];
            String username = URLDecoder.decode(userNamePair[1], "UTF-8");
            Log.e(TAG, username);
            String token = tokenPair[1];
            String subscribe = pairs[1].split("=")[1];
            // A non-numeric subscribe throws before anything is stored. Preferences are written
            // before pairs[4] is read, so a query with only four pairs stores these values but
            // sets no cookie, fires no login event and binds no push account.
            SPUtils.put(MyApplication.getContext(),"subscribe", Integer.parseInt(subscribe));
            // This raw token is overwritten below by the full cookie string.
            SPUtils.putString(MyApplication.getContext(),"ejbusertoken", token);
            SPUtils.putString(MyApplication.getContext(),"user_id", userid);
            SPUtils.putString(MyApplication.getContext(),"user_name", username);
            SPUtils.put(MyApplication.getContext(),"islogin", true);
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String ejbusertoken = pairs[4].split("=")[1];
            // Stored as a name=value pair, for example "ejbusertoken=xyz", both in the cookie jar
            // and under the ejbusertoken preference.
            String cookie = "ejbusertoken=" + ejbusertoken;
            cookieManager.setCookie(BaseUrl.BASE_URL1,cookie);
            SPUtils.putString(MyApplication.getContext(),"ejbusertoken",cookie);
            JsInterfaceParse.parseUrlParam(url);
            // Fired only after every preference and the cookie are written.
            LoginEvent.getInstance().setLogin();

            //登录成功 使用该账号进行推送绑定
            final CloudPushService mPushService = PushServiceFactory.getCloudPushService();
            // Binding runs asynchronously. On success the device id is stored only when it is
            // non-null and non-empty; failures are only logged.
            mPushService.bindAccount(userid,new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("mark--", "绑定成功");
                    String deviceId = mPushService.getDeviceId();
                    if (deviceId!=null&&!deviceId.equals(""))
                        SPUtils.putString(MyApplication.getContext(), "device_id", deviceId);


                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    Log.d("mark---", "绑定失败-----errorCode" + errorCode + "----errorMsg" + errorMsg);

                }
            });

        } catch (Exception e) {
            DebugUtil.printException(e);
        }
    }
    private void login(){
        // Requests the chat login asynchronously through enqueue; the callback runs later and
        // writes body.
        RetrofitServiceManager.getInstance(MyApplication.getContext())
                .create(ChatHttpService.class)
                .login()
                .enqueue(new Callback<ChatLogin>() {
                    @Override
                    public void onResponse(Call<ChatLogin> call, Response<ChatLogin> response) {
                        Log.e("Webview", "invokeNativeApi: +++++" + GsonUtil.toJson(response.body()));
                        // A null body shows a failure toast, yet the timestamp and the login event
                        // below still run.
                        if (response.body()==null) {
                            Toast.makeText(MyApplication.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                        body = response.body();
                        if (body != null) {
                            //保存用户信息
                            String nickname = body.getLoginUser().getUsername() != null ? body.getLoginUser().getUsername() : "";
                            String headpic = body.getLoginUser().getHeadpic() != null ? body.getLoginUser().getHeadpic() : "";
                            String sig = body.getLoginUser().getQcloudImSig() != null ? body.getLoginUser().getQcloudImSig() : "";
                            SPUtils.put(MyApplication.getContext(),"user_name",nickname);
                            SPUtils.put(MyApplication.getContext(),"user_avatar",headpic);
                            SPUtils.put(MyApplication.getContext(),"user_sig",sig);
                        }


                        // Login time in epoch milliseconds, recorded whatever the body held.
                        long starttime_login = System.currentTimeMillis();
                        SPUtils.put(MyApplication.getContext(),"starttime_login",starttime_login);
                        LoginEvent.getInstance().setLogin();

                    }
                    @Override
                    public void onFailure(Call<ChatLogin> call, Throwable t) {
                        // A failed request still announces the login, without storing a timestamp.
                        LoginEvent.getInstance().setLogin();
                    }
                });
    }

}
