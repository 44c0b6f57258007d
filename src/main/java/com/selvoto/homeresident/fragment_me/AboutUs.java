/*
 * Activity that shows the app version, a website label, and, for a logged-in user, the stored
 * device id; it also runs account cancellation. Tapping the cancellation row first checks the
 * stored login flag, then calls MeHttpService.cancellation. Only if the reply's rtncode is "200"
 * does it show a CancellDialog, with this activity as its LogoutInterface. logout clears
 * SharedPreferences, keeps a few chosen values, removes all cookies, signals LoginEvent and closes
 * the screen.
 */
package com.selvoto.homeresident.fragment_me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.CancellDialog;

import github.common.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:关于我们
 */


public class AboutUs extends Activity implements View.OnClickListener,LogoutInterface{
    /**
     * Set as a side effect of getAppInfo; it stays null if the package lookup throws.
     */
    private String mVersionName;
    /**
     * Read once in onCreate; onClick reads the preference again, so a login change after creation
     * is still honoured there.
     */
    private Boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView tvVersion = findViewById(R.id.tv_version);
        //e家帮网址
        TextView textItem = findViewById(R.id.text_item);
        TextView tvDeviceId = findViewById(R.id.tv_device_id);
        LinearLayout llCancellation = findViewById(R.id.cancellation_of_account);
        llCancellation.setOnClickListener(this);
        // The label changes only when BASE_URL1 matches that exact string; for any other base URL,
        // the layout's default text stays.
        if (BaseUrl.BASE_URL1.equals("http://www.app-service.example")){//正式环境
            textItem.setText("www.app-service.example");
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the next line, which reads mVersionName; the string it returns is
        // discarded.
        getAppInfo();
        tvVersion.setText("e家帮 v" + mVersionName);
        isLogin = (Boolean) SPUtils.get(this, "islogin", false);
        String deviceUuid = (String) SPUtils.get(this, "device_id", "");
        // The device id stays hidden unless the stored islogin flag is true.
        if (isLogin){
            tvDeviceId.setText(deviceUuid);
        }

    }

    public static void navToAboutUs(Context context) {
        context.startActivity(new Intent(context, AboutUs.class));
    }


    /**
     * Builds the package name, three spaces, the version name, two spaces and the version code;
     * any exception is swallowed and null is returned.
     */
    private String getAppInfo() {
        try {
            String pkName = this.getPackageName();
            mVersionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return pkName + "   " + mVersionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.cancellation_of_account){
            // Checked again at click time so that a missing login is caught before any request is
            // sent.
            Boolean isLogin = (Boolean) SPUtils.get(this, "islogin", false);
            if (isLogin){
                cancelAccount();
            }else {
                ToastUtil.shortNormal(this, "您还未登录，请先登录再进行操作");
            }
        }

    }
    //手机设备账号注销
    private void cancelAccount() {
        // The dialog appears only once the server has accepted the cancellation; a failed or
        // refused request is reported with a toast.
        MeHttpService meHttpService = RetrofitServiceManager.getInstance(this).create(MeHttpService.class);
        meHttpService.cancellation().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                try {
                    // optString yields an empty string when rtncode is absent, so a missing code
                    // is treated like a refusal; a body that is not JSON reaches the catch and
                    // then the same toast.
                    if (body != null && "200".equals(new JSONObject(body).optString("rtncode"))) {
                        CancellDialog cancellDialog = new CancellDialog();
                        // The activity gives itself to the dialog, so the dialog can reach logout
                        // through LogoutInterface.
                        cancellDialog.setLogoutInterface(AboutUs.this);
                        cancellDialog.show(getFragmentManager(), "LogoutDialog");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.shortNormal(AboutUs.this, "账号注销失败，请稍后再试");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.shortNormal(AboutUs.this, "网络连接异常，请检查网络");
            }
        });
    }

    @Override
    public void logout() {
        // userAgree and city_name are read before clear wipes every preference, so they can be
        // written back afterwards.
        boolean userAgree = (boolean) SPUtils.get(AboutUs.this, "userAgree", false);
        String cityName = (String) SPUtils.get(AboutUs.this, "city_name", "null");
        SPUtils.clear(AboutUs.this);
        CookieManager.getInstance().removeAllCookie();
        // The "null" default marks that no city was stored, so the city is restored only when one
        // was saved.
        if (!cityName.equals("null")) {
            SPUtils.put(AboutUs.this, "city_name", cityName);
        }
        // These flags are written explicitly after the clear, so later reads get these values and
        // not each caller's default.
        SPUtils.put(AboutUs.this, "first_open", false);
        SPUtils.put(AboutUs.this, "first_guide", false);
        SPUtils.put(AboutUs.this, "islogin", false);
        SPUtils.put(AboutUs.this, "ejbusertoken", "");
        SPUtils.put(AboutUs.this, "userAgree", userAgree);
        LoginEvent.getInstance().setLogout();

        // The application context is passed because this activity finishes on the next line.
        ReceiveChatMsgNotifier.receivedChatMsgMain("read",MyApplication.getApplication());
        finish();
    }
}
