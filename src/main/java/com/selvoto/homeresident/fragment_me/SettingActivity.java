/*
 * Shows the settings screen and routes each tapped row by view id to a web page, a dialog or an
 * action. The divider, feedback and logout rows are hidden unless the stored "islogin" flag is
 * true. The update row asks the server for version info in the background; a "200" reply opens
 * VersionDialog with this activity as its DownNewVersion, whose downLoad() checks write-storage
 * permission and starts DownloadService. The logout row opens LogoutDialog with this activity as
 * its LogoutInterface. logout() then clears saved preferences, cookies and the push account
 * binding, writes back the values that must survive, and closes the screen.
 */
package com.selvoto.homeresident.fragment_me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.constant.UserAgent;
import com.selvoto.homeresident.fragment_me.bean.AppDto;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier;
import com.selvoto.homeresident.service.DownloadService;
import com.selvoto.homeresident.util.GsonUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.CallPhoneDialog;
import com.selvoto.homeresident.view.LogoutDialog;
import com.selvoto.homeresident.view.VersionDialog;
import com.selvoto.homeresident.webview.Webview;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends Activity implements View.OnClickListener, DownNewVersion, LogoutInterface {
    private static final String TAG = "SettingActivity";
    /**
     * Request code sent with the storage permission request in requestWritePermission(), so a
     * permission result can be matched to that request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting);
        LinearLayout llLogout = findViewById(R.id.ll_logout);
        LinearLayout llUserAgreement = findViewById(R.id.user_agreement);
        LinearLayout llUserPolicy = findViewById(R.id.user_policy);
        LinearLayout llCommonProblem = findViewById(R.id.common_problem);
        LinearLayout llCustomerService = findViewById(R.id.customer_service);
        LinearLayout llFeedback = findViewById(R.id.feedback);
        LinearLayout llUpdata = findViewById(R.id.updata);
        LinearLayout llAboutUs = findViewById(R.id.about_us);
        LinearLayout llDividing = findViewById(R.id.ll_dividing);
        ImageView ivBack = findViewById(R.id.iv_back);
        // Every row shares this activity as listener, so onClick() tells them apart only by view
        // id; the divider gets no listener because it is only shown or hidden.
        llLogout.setOnClickListener(this);
        llUserAgreement.setOnClickListener(this);
        llUserPolicy.setOnClickListener(this);
        llCommonProblem.setOnClickListener(this);
        llCustomerService.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llUpdata.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        //未登录前隐藏退出登录和意见反馈
        Boolean isLogin = (Boolean) SPUtils.get(this, "islogin", false);
        //未登录隐藏分界线和退出登录按钮
        if (!isLogin) {
            // A missing "islogin" entry reads as false, so a fresh install with nothing saved
            // takes this branch.
            llDividing.setVisibility(View.GONE);
            llFeedback.setVisibility(View.GONE);
            llLogout.setVisibility(View.GONE);
        } else {
            llDividing.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.VISIBLE);
            llLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case below fall through and do nothing.
        switch (v.getId()) {
            case R.id.user_agreement:
                //用户协议
                Webview.navToWebView(this, "userapp/agreement.html");
                break;
            case R.id.user_policy:
                //隐私政策
                Webview.navToWebView(this, BaseUrl.POLICY);
                break;
            case R.id.common_problem:
                //常见问题
                Webview.navToWebView(this, "userapp/question.html");
                break;
            case R.id.customer_service:
                //客户服务
                String phoneNumber = (String) SPUtils.get(this, "service_phone", "020-12345678");
                // A saved "service_phone" value wins, and the built-in fallback number is used
                // only when none was stored. The number and title travel in the argument Bundle
                // under "phoneNumber" and "phonetitle", so these keys must match what the dialog
                // reads.
                CallPhoneDialog phoneDialog = new CallPhoneDialog();
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNumber);
                bundle.putString("phonetitle", "客服电话");
                phoneDialog.setArguments(bundle);
                phoneDialog.show(getFragmentManager(), "CallPhoneDialog");
                break;
            case R.id.feedback:
                //意见反馈
                Webview.navToWebView(this, "userapp/tosuggestion.do");
                break;
            case R.id.updata:
                checkVersion();
                break;
            case R.id.about_us:
                //关于我们
                AboutUs.navToAboutUs(this);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_logout:
                //退出登录
                LogoutDialog logoutDialog = new LogoutDialog();
                // Only the dialog is shown here; nothing is cleared until logout() below runs
                // through the LogoutInterface set on the dialog.
                logoutDialog.setLogoutInterface(this);
                logoutDialog.show(getFragmentManager(),"LogoutDialog");
                break;
        }
    }

    /**
     * 版本更新
     */
    private void checkVersion() {
        // Sends the fixed app tag and the current client version name; the reply comes back later
        // in the callback, not as a return value.
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(this);
        String clientVersionName = UserAgent.getClientVersionName();
        manager.create(MeHttpService.class).checkVersion("ejbangUser", clientVersionName)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        // Retrofit leaves body() null for unsuccessful HTTP statuses, so such
                        // replies end here without any message to the user.
                        if (body == null) {
                            return;
                        }
                        Log.e(TAG, "onResponse: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // getString throws JSONException when "rtncode" is absent, which jumps
                            // to the catch below, so neither the dialog nor the toast appears.
                            String code = jsonObject.getString("rtncode");
                            // Only the exact string "200" opens the update dialog; any other code,
                            // such as "500", shows the already-latest toast.
                            if ("200".equals(code)) {
                                //版本更新
                                String versionInfo = jsonObject.getString("versionInfo");
                                AppDto dto = GsonUtil.fromJson(versionInfo, AppDto.class);
                                VersionDialog dialog = new VersionDialog();
                                // Passing this activity as the DownNewVersion is what later routes
                                // the user's choice into downLoad() with this version string.
                                dialog.setDownNewVersion(SettingActivity.this, dto.getVersion());
                                dialog.show(getFragmentManager(), "VersionDialog");
                            } else {
                                //已经是最新版本了
                                Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed to the log; the user sees nothing.
                            e.printStackTrace();
                        }
                    }

                    // Network failures land here and are dropped, so a failed check gives no
                    // feedback.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    @Override
    public void downLoad(String version) {
        //开始下载
        Log.e(TAG, "downLoad: ");
        // When the permission prompt has to be shown, this returns false right after asking, so
        // this call starts no download and the user must tap download again after granting.
        boolean isWriteExternalPermission = requestWritePermission();
        if (isWriteExternalPermission) {
            Toast.makeText(this, "请查看通知栏", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, DownloadService.class);
            // The service gets the fixed APK address from BaseUrl.CLIENTURI and the version under
            // the extras "apkDownloadUrl" and "newAppVersion".
            intent.putExtra("apkDownloadUrl", BaseUrl.CLIENTURI);
            intent.putExtra("newAppVersion", version);
            startService(intent);
        }
    }

    private boolean requestWritePermission() {
        // Below API 23 there are no runtime permissions; the manifest grant applies at install, so
        // true is returned without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void logout() {
        // These two values are read before SPUtils.clear() because the clear wipes them. The
        // string "null" marks a city that was never stored.
        boolean userAgree = (boolean) SPUtils.get(this, "userAgree", false);
        String cityName = (String) SPUtils.get(this, "city_name", "null");
        //清空本地用户信息
        SPUtils.clear(this);
        //清空cookie
        CookieManager.getInstance().removeAllCookie();
        //解绑推送
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Unbinding runs asynchronously and its result is only logged; logout carries on without
        // waiting for it.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("mark--", "解绑成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.d("mark--", "解绑失败--errorCode = " + errorCode + ",---errorMsg = "+errorMsg);
            }
        });
        // With the "null" marker the city is not written back, so an unset city stays unset. A
        // city literally stored as "null" is dropped the same way.
        if (!(cityName.equals("null"))) {
            SPUtils.put(this, "city_name", cityName);
        }
        // After the clear these keys are written back with explicit values. With "islogin" false,
        // the next onCreate hides the logout and feedback rows, and the user-agree choice read
        // above survives the logout.
        SPUtils.put(this, "first_open", false);
        SPUtils.put(this, "first_guide", false);
        SPUtils.put(this, "islogin", false);
        SPUtils.put(this, "ejbusertoken", "");
        SPUtils.put(this, "userAgree", userAgree);
        SPUtils.put(this, "subscribe", 0);
        SPUtils.put(this, "device_id", "");
        Log.e(TAG, "downLoad: " + userAgree);
        //通知已退出登录
        LoginEvent.getInstance().setLogout();
        //发送未读消息为"read"
        ReceiveChatMsgNotifier.receivedChatMsgMain("read", MyApplication.getApplication());
        //退出后关闭页面
        finish();
    }
}
