/*
 * Hosts a WebView for a city-specific page and adds one-click carrier login on top of the same
 * title bar and back-key handling. The start URL carries the city name saved under "city_name".
 * The fragment registers itself with MyWebViewClient as its one-click login handler.
 * prefetchNumbers prefetches the phone number, doOnePass obtains a carrier token, and
 * loginTokenValidate exchanges that token with the server. On success it stores the user token as
 * a cookie and in preferences and signals LoginEvent. The fragment also observes LoginEvent:
 * update reloads the page, or returns to the start URL with a flag so the next finished page drops
 * the login page from history. Every login failure path falls back to loading the given URL in the
 * WebView.
 */
package com.selvoto.homeresident.fragment_card;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.constant.QuickLoginUiConfig;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.LoadingView;
import com.selvoto.homeresident.webview.MyWebChromeClient;
import com.selvoto.homeresident.webview.MyWebViewClient;
import com.selvoto.homeresident.webview.OnPageFinishedListener;
import com.selvoto.homeresident.webview.WebChromeClientInterface;
import com.selvoto.homeresident.webview.WebViewSetting;
import com.selvoto.homeresident.webview.WebViewHttpService;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAuntFragment extends Fragment implements View.OnClickListener, OnPageFinishedListener, WebChromeClientInterface, MainActivity.MyAuntFragmentBackInterface, MyWebViewClient.OneClickLoginInterface, Observer {
    private static final String TAG = "MyAuntFragment";
    private View root;
    private TextView tvTitle;
    private ImageView ivBack, ivClose;
    /**
     * Static so the static doOnePass and loginTokenValidate callbacks can load fallback URLs; it
     * holds the view from whichever instance ran onCreateView last.
     */
    private static WebView webView;
    private LoadingView loadingview;
    private ProgressBar myProgressBar;
    private View mask;
    private String webviewUrl;
    private String mUrl;

    /**
     * Set by update when login finishes while the WebView is on the login page, and consumed by
     * onFinished.
     */
    private boolean isClearHistory = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            root = inflater.inflate(R.layout.fragment_my_aunt, null);
            webView = root.findViewById(R.id.webView);
            tvTitle = root.findViewById(R.id.tv_title);
            ivBack = root.findViewById(R.id.iv_back);// 返回按钮
            ivClose = root.findViewById(R.id.iv_close);// 关闭按钮
            myProgressBar = root.findViewById(R.id.myProgressBar);
            loadingview = root.findViewById(R.id.view_loading);
            mask = root.findViewById(R.id.mask);
            // Defaults to an empty string, which yields "city=" with no value in the start URL.
            String lastCityName = (String) SPUtils.get(getActivity(),"city_name","");
            mUrl = BaseUrl.BASE_URL+"public/4in1/to4in1idx.do?city="+lastCityName;
            init();
            ivBack.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            // Paired with deleteObserver in onDestroyView, so each created view is registered only
            // while it exists.
            LoginEvent.getInstance().addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    private void init() {
        WebViewSetting.addWebViewSetting(webView);
        webviewUrl = WebViewSetting.setCookie(mUrl, getActivity());
        MyWebViewClient myWebViewClient = new MyWebViewClient(getActivity(), webView, true);
        webView.setWebViewClient(myWebViewClient);
        // Routes the client's one-click login requests to prefetchNumbers below.
        myWebViewClient.setOneClickLoginInterface(this);
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this);
        webView.setWebChromeClient(myWebChromeClient);
        webView.loadUrl(webviewUrl);
        MainActivity.Companion.setMyAuntFragmentBackInterface(this);
        myWebViewClient.setOnPageFinishedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack(); // 后退

                }
                break;
            case R.id.iv_close:
                // Only clears history and reloads home; the button visibility is left for
                // onFinished to set when the page finishes.
                webView.clearHistory();
                webView.loadUrl(webviewUrl);
                break;
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onFinished(WebView view, String url) {
        Log.e("mark----", "onFinished---url= " + url);
        try {
            mask.setVisibility(View.GONE);
            // Unlike the service fragment, any history at all shows both buttons, even on the home
            // URL; both remaining branches hide them.
            if (view.canGoBack()) {
                ivBack.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            } else if (webviewUrl.equals(url)) {
                ivBack.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
            }
            // Only update() sets this flag, after a login from the login page. The first finished page
            // after it clears history once and resets the flag.
            if (isClearHistory) {
                isClearHistory = false;
                webView.clearHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = view.getTitle();//获取title
        tvTitle.setText(title);
    }

    @Override
    public void setProgressLoading(int newProgress) {
        // 30 shows the loading view with the bar at 30; 100 cancels the loading view and resets
        // the bar to empty.
        if (newProgress == 100) {
            loadingview.cancel();
            myProgressBar.setProgress(0);
        } else {
            myProgressBar.setProgress(newProgress);
            loadingview.showLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
    }

    private Long preTime = 0l;

    // 物理返回键
    @Override
    public void setBackEvent(boolean isTopFragment) {
        // Same rule as the service page: history first, then two presses within 2000 ms end the
        // process.
        if (isTopFragment) { // 如果是主界面
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Long curTime = new Date().getTime();
                if (curTime - preTime > 2000) {
                    Toast.makeText(getActivity(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
                    preTime = curTime;
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());//结束进程
                    System.exit(0);
                }
            }
        }
    }

    @Override
    public void prefetchNumbers(int tabType, boolean defaultLogin, String url) {
        // The dialog UI config, built from tabType and defaultLogin, is applied before prefetching
        // so the authorisation page uses it.
        MyApplication.getApplication().getQuickLogin().setUnifyUiConfig(QuickLoginUiConfig.getDialogUiConfig(requireActivity(), tabType, defaultLogin, true));
        MyApplication.getApplication().getQuickLogin().prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, final String mobileNumber) {
                Log.d(TAG, "[onGetMobileNumberSuccess] " + "预取号成功" + " callback mobileNumber is:" + mobileNumber);

                //预取号成功之后，可以直接拉起授权页
                doOnePass(requireActivity(), url);


            }

            @Override
            public void onGetMobileNumberError(String YDToken, final String msg) {
                Log.e(TAG, "[onGetMobileNumberError]" + "   prefetchNumbers " + "  callback error msg is:" + msg + defaultLogin);
                // When prefetch fails, the WebView loads the url the client passed in instead.
                webView.loadUrl(url);
            }
        });
    }

    /**
     * A token goes to server validation, a token error loads url, and a user cancel is reported
     * through LoginEvent.setCancelLogin without loading anything.
     */
    public static void doOnePass(Context context,String url) {
        MyApplication.getApplication().getQuickLogin().onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                Log.d(TAG, "yd token and accessCode received");
                Log.e("PushServiceFactory",PushServiceFactory.getCloudPushService().getDeviceId());
                loginTokenValidate(context,YDToken, accessCode,url);


            }

            @Override
            public void onGetTokenError(String YDToken, String msg) {
                Log.d(TAG, "获取运营商token失败:" + msg);
               webView.loadUrl(url);
            }

            @Override
            public boolean onExtendMsg(JSONObject obj) {
                return super.onExtendMsg(obj);
            }

            @Override
            public void onCancelGetToken() {
                LoginEvent.getInstance().setCancelLogin();
            }
        });
    }

    /**
     * Sends the carrier token, access code and saved city to the server. Every failure path except
     * a JSON parse error loads url in the static WebView.
     */
    public static void loginTokenValidate(Context context,String YDToken, String accessCode, String url) {
        RetrofitServiceManager retrofitServiceManager = RetrofitServiceManager.getInstance(context);
        // The "null" default maps to an empty city, so a missing preference and a stored literal
        // "null" both send "".
        String cityName = (String) SPUtils.get(context, "city_name", "null");
        if (cityName.equals("null")) {
            cityName = "";
        }
        final Call<String> login = retrofitServiceManager.create(WebViewHttpService.class).oneClickLoginTokenValidate(YDToken, accessCode,cityName);
        login.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse");
                try {
                    String body = response.body();
                    // Retrofit returns a null body for unsuccessful HTTP responses, so those fall
                    // back to url as well.
                    if (body == null) {
                        webView.loadUrl(url);
                        return;
                    }
                    JSONObject data = new JSONObject(body);
                    String rtncode = data.getString("rtncode");
                    // Only rtncode "200" counts as success; any other code loads url.
                    if ("200".equals(rtncode)) {
                        String token = data.getString("ejbusertoken");
                        // Stored in cookie form, so a server value "abc" becomes
                        // "ejbusertoken=abc"; that string is both saved and passed directly to
                        // setCookie.
                        token = "ejbusertoken="+token;
                        SPUtils.putString(MyApplication.getContext(), "ejbusertoken", token);
                        SPUtils.put(MyApplication.getContext(), "islogin", true);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        // The cookie is set for BASE_URL1, not the BASE_URL used to build the page
                        // addresses.
                        cookieManager.setCookie(BaseUrl.BASE_URL1, token);

                        Log.e("mark---", "token set");
                        // Login is announced and the login page is quit before loginUser is
                        // parsed. If a field below is missing, the JSONException comes after the
                        // cookie and login flag are already saved.
                        LoginEvent.getInstance().setLogin();
                        MyApplication.getApplication().getQuickLogin().quitActivity();
                        JSONObject loginUser = new JSONObject(data.getString("loginUser"));
                        SPUtils.put(MyApplication.getContext(), "user_name", loginUser.getString("account"));
                        SPUtils.put(MyApplication.getContext(), "user_id", loginUser.getString("id"));
                        int subscribe = loginUser.getInt("subscribe");
                        Log.e(TAG, "subscribe: "+subscribe );
                        // This value is saved through the caller's context, while the other values
                        // use the application context.
                        SPUtils.put(context, "subscribe", subscribe);
                        CloudPushService mPushService = PushServiceFactory.getCloudPushService();
                        Log.d("成功账号", loginUser.getString("id"));
                        // Binds the push account to the user id. On success, the push device id is
                        // saved only if it is non-empty; a failure is only logged.
                        mPushService.bindAccount(loginUser.getString("id"), new CommonCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                Log.d("成功", "绑定成功");
                                String deviceId = mPushService.getDeviceId();
                                if (deviceId!=null&&(!deviceId.equals(""))){
                                    SPUtils.putString(MyApplication.getContext(), "device_id", deviceId);
                                }
                            }

                            @Override
                            public void onFailed(String code, String message) {
                                Log.d("成功", "绑定失败");
                            }
                        });
                    } else {
                        webView.loadUrl(url);
                    }

                } catch (JSONException e) {
                    // A malformed response body is only printed; no fallback page is loaded here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure falls back to url.
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores other observables and casts arg to int, acting only on status 1.
        if (o instanceof LoginEvent) {
            int loginStatus = (int) arg;
            if (loginStatus == 1) {
                // If neither the current nor the original URL is the login page, the page is
                // reloaded so it picks up the login cookie. Otherwise it loads the raw mUrl and
                // sets the flag, so onFinished clears history and back cannot return to the login
                // page.
                if ((!webView.getUrl().contains("loginRegister.jsp")) && (!webView.getOriginalUrl().contains("loginRegister.jsp"))){
                    webView.reload();
                } else {
                    isClearHistory = true;
                    webView.loadUrl(mUrl);
                }
            }
        }
    }
}
