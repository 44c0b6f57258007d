/*
 * Hosts app web pages in a WebView activity and turns certain navigations into native actions:
 * one-tap carrier login, WeChat and Alipay payments, a JS bridge scheme and phone dialing.
 * onCreate builds the target URL from intent extras or a deep link, initView configures and loads
 * the WebView, and MyCustWebViewClient.shouldOverrideUrlLoading routes each later navigation. The
 * static login chain runs prefetchNumber, then login/doOnePass for a carrier token, then
 * loginTokenValidate, which exchanges the token with the server, stores the session in
 * SharedPreferences and the cookie store, and fires LoginEvent; when defaultLogin is set, each
 * failure opens the web login page instead. Each instance observes LoginEvent to reload or close
 * itself after login and to tell the page when the one-tap window closed. The static fields
 * isShowOneKeyLogin and hasOpenAnim carry that state across all instances.
 */
package com.selvoto.homeresident.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lxj.pay.PayCallBack;
import com.lxj.pay.PayCallBackEvent;
import com.lxj.pay.PayType;
import com.lxj.pay.PayUtils;
import com.lxj.pay.PayWeixinDto;
import com.lxj.pay.WeiXinPayCallBack;
import com.lxj.pay.WeiXinPayReceiver;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.constant.QuickLoginUiConfig;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.LoadingView;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the chrome-client callbacks for title and progress, Observer for LoginEvent and the
 * two pay callbacks; it registers with LoginEvent in onCreate and unregisters in onDestroy.
 */
public class Webview extends Activity implements View.OnClickListener, WebChromeClientInterface, Observer, PayCallBack, WeiXinPayCallBack {

    private ProgressBar myProgressBar;
    private static final String TAG = "Webview";
    private WebView webView;
    private ImageView ivBack, ivClose;
    private TextView tvTitle;
    MyWebChromeClient myWebChromeClient;
    MyCustWebViewClient myWebViewClient;
    private String url;
    private PayUtils payUtils;
    private String payReturnUrl;
    private RelativeLayout mRlLoading;
    private WeiXinPayReceiver receiver;
    /**
     * Used as the tab marker passed through the login chain and posted in RefreshFragmentBean
     * after login.
     */
    private int tabType = -1; //登录跳转 tabType
    private Activity mActivity;
    private LoadingView loadingview;
    /**
     * Holds a tel: URL while the CALL_PHONE permission is being requested, so
     * onRequestPermissionsResult can dial it afterwards.
     */
    private String callUrl;
    private UnifyUiConfig unifyUiConfig;
    /**
     * Set just before loading an Alipay return URL and consumed once in doUpdateVisitedHistory, so
     * back navigation cannot return into the payment pages.
     */
    private boolean needClearHistory = false;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * When true, a completed login reloads the original url in place instead of finishing the
     * activity.
     */
    private boolean isNeedFinish = false;
    /**
     * Static so every instance and the static login callbacks share it; it is set when the one-tap
     * window is launched and cleared on every terminal outcome.
     */
    public static boolean isShowOneKeyLogin;//是否在展示一键登陆窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        LoginEvent.getInstance().addObserver(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {//深度链接打开时没有 extras
            bundle = new Bundle();
        }
        // May be null, for example when the activity is opened by a deep link.
        url = (String) bundle.get("webview_url");
        if (url != null && (url.contains("public/4in1/to4in1idx.do?city=") || url.contains("service_note"))) {
            isNeedFinish = true;
        }
        // Bundle.getInt yields 0, not -1, when the extra is absent.
        tabType = bundle.getInt("tabType");

        if (url == null || url.startsWith(BaseUrl.BASE_URL)) {//判断是否是专门到应用的，如果是，需要获取到参数，重新组装url
            Uri uri = getIntent().getData();
            // Rebuilds the URL from a deep link, e.g. a URI with path "/a/b" has segments [a, b]
            // and gives BASE_URL + "/a/b?a=b". The link needs at least two path segments, or
            // list.get(1) throws.
            if (uri != null) {

                String scheme = uri.getScheme();
                String host = uri.getHost();

                // Matches when the scheme and host are contained in the expected literals.
                if ("ejbang".contains(scheme) && "com.selvoto.homeresident".contains(host)) {
                    String path = uri.getPath();
                    List<String> list = uri.getPathSegments();
                    String key = list.get(0);
                    String id = list.get(1);
                    String separator = "?";
                    if (path.contains("?")) {//用来解决下面的拼接在携带数据时出现两个问题的情况
                        separator = "&";
                    }
                    url = BaseUrl.BASE_URL + path + separator + key + "=" + id;
                }
            }

        } else {
            if (!url.startsWith("https://")) {

                url = BaseUrl.BASE_URL + url;
            }
        }

        // url must be final before this call, because initView sets cookies for it and loads it.
        initView();
        Log.e("url", url);
        mActivity = this;
    }

    /**
     * @param activity
     * @param url
     * @param tabType  用来切换服务时，标记切换页面的
     *                 tabType >=0 即有值时，登录成功后发送刷新内容
     */
    public static void navToWebView(Context activity, String url, int tabType) {
        try {

            Intent intent = new Intent(activity, Webview.class);
            intent.putExtra("webview_url", url);
            // The extra is only added for non-negative values, so callers passing -1 leave it
            // absent.
            if (tabType >= 0) {
                intent.putExtra("tabType", tabType);
            }
            // Login page URLs, but not the registration variant, get the open animation and set
            // hasOpenAnim so a later close plays the matching exit animation. The cast requires an
            // Activity context; otherwise the catch below swallows the failure and no page opens.
            if (url.contains("platform/loginRegister.jsp") && !url.contains("platform/loginRegister.jsp?loginOrReg=reg")) {
                //当登陆时，添加动画
                hasOpenAnim = true;
                Activity activity2 = (Activity) activity;

                activity2.overridePendingTransition(R.anim.activity_open, 0);

            }
            activity.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            DebugUtil.printException(t);
        }
    }

    /**
     * Passes -1 so no tabType extra is attached.
     */
    public static void navToWebView(Context activity, String url) {
        try {
            int tabType = -1;
            navToWebView(activity, url, tabType);
        } catch (Throwable t) {
            DebugUtil.printException(t);
        }
    }

    /**
     * Defaults to falling back to the web login page and, through the three-argument overload, to
     * showing the loading dialog.
     */
    public static void prefetchNumber(Activity context, int tabType) {
        try {
            boolean defaultLogin = true;
            Log.d(TAG, "prefetchNumber true");
            prefetchNumber(context, tabType, defaultLogin);
        } catch (Throwable t) {
            DebugUtil.printException(t);
        }
    }

    /**
     * Starts the one-tap flow from outside a Webview: optionally show the shared loading dialog,
     * hand the SDK a UI config, prefetch the number, then launch the login window on success or
     * fall back to the web login page on error.
     */
    public static void prefetchNumber(Activity context, int tabType, boolean defaultLogin, boolean isShowCommonDialogLoading) {

        if (isShowCommonDialogLoading) {
            MyApplication.getApplication().getCommonDialogLoading(context).show();
        }
        // This local config is only logged and passed to login, which ignores it; the SDK receives
        // a second config built from the same arguments.
        UnifyUiConfig unifyUiConfig = QuickLoginUiConfig.getDialogUiConfig(context, tabType, defaultLogin, isShowCommonDialogLoading);
        Log.e(" unifyUiConfig", String.valueOf(unifyUiConfig.isPrivacyState()));
        MyApplication.getApplication().getQuickLogin().setUnifyUiConfig(QuickLoginUiConfig.getDialogUiConfig(context, tabType, defaultLogin, isShowCommonDialogLoading));
        MyApplication.getApplication().getQuickLogin().prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                if (isShowCommonDialogLoading) {
                    MyApplication.getApplication().getCommonDialogLoading(context).dismiss();
                }
                Log.d(TAG, "[onGetMobileNumberSuccess] 预取号成功 token:" + YDToken + " callback mobileNumber is:" + mobileNumber);
                //预起号成功后，拉起一键登录界面
                isShowOneKeyLogin = true;
                // The flag is raised before the window opens, so onResume of any Webview can
                // detect a window that is still marked open.
                login(unifyUiConfig, context, tabType, defaultLogin);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                // Dismisses the dialog whether or not it was shown.
                MyApplication.getApplication().getCommonDialogLoading(context).dismiss();
                Log.e(TAG, "[onGetMobileNumberError]callback error msg is:" + msg + defaultLogin);
                if (defaultLogin) {
                    defaultLogin(context, tabType);
                }

                isShowOneKeyLogin = false;

            }
        });
    }

    /**
     * Always shows the loading dialog.
     */
    public static void prefetchNumber(Activity context, int tabType, boolean defaultLogin) {
        prefetchNumber(context, tabType, defaultLogin, true);
    }

    /**
     * 预取号，失败时直接加载原页面
     *
     * @param context
     * @param tabType
     * @param defaultLogin
     * @param view
     * @param url
     */
    private void prefetchNumbers(Activity context, int tabType, boolean defaultLogin,
                                 WebView view, String url) {
        // Variant used inside the page when a login link is intercepted: it shows the in-page
        // loading overlay instead of the dialog, and on failure it loads the intercepted URL in
        // this WebView rather than opening a new activity.
        mRlLoading.setVisibility(View.VISIBLE);
        Boolean showDialogLoading = true;
        UnifyUiConfig unifyUiConfig = QuickLoginUiConfig.getDialogUiConfig(context, tabType, defaultLogin, showDialogLoading);
        Log.e(" unifyUiConfig", String.valueOf(unifyUiConfig.isPrivacyState()));
        MyApplication.getApplication().getQuickLogin().setUnifyUiConfig(QuickLoginUiConfig.getDialogUiConfig(context, tabType, defaultLogin, showDialogLoading));
        MyApplication.getApplication().getQuickLogin().prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {

                mRlLoading.setVisibility(View.GONE);
                Log.d(TAG, "[onGetMobileNumberSuccess] 预取号成功 token:" + YDToken + " callback mobileNumber is:" + mobileNumber);
                //预起号成功后，拉起一键登录界面
                isShowOneKeyLogin = true;
                login(unifyUiConfig, context, tabType, defaultLogin);

            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {

                mRlLoading.setVisibility(View.GONE);
                Log.e(TAG, "[onGetMobileNumberError]   prefetchNumbers   callback error msg is:" + msg + defaultLogin);
                // Loading the original login URL here is the fallback, so the user still reaches
                // the web login page.
                loadUrlWithParams(view, url);
                isShowOneKeyLogin = false;
            }
        });
    }

    /**
     * The config argument is not used; the SDK already holds the config set during prefetch.
     */
    private static void login(UnifyUiConfig unifyUiConfig, Context context, int tabType, boolean defaultLogin) {
        login(context, tabType, defaultLogin);
    }


    public static void login(Context context, int tabType, boolean defaultLogin) {
        doOnePass(context, tabType, defaultLogin);

    }

    /**
     * Requests the carrier token. Success goes to server validation, error falls back to the web
     * login page when allowed, and cancel notifies LoginEvent. Each terminal path except success
     * clears isShowOneKeyLogin here; success clears it in loginTokenValidate.
     */
    public static void doOnePass(final Context context, int tabType, boolean defaultLogin) {
        QuickLoginTokenListener listener = new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                Log.d(TAG, String.format("yd token is:%s accessCode is:%s", YDToken, accessCode));

                Log.e("PushServiceFactory", PushServiceFactory.getCloudPushService().getDeviceId());
                loginTokenValidate(context, YDToken, accessCode, tabType, defaultLogin);
            }

            public void onGetTokenError(String YDToken, String msg) {
                Log.d(TAG, "获取运营商token失败:" + msg);
                if (defaultLogin) {
                    defaultLogin(context, tabType);
                }

                isShowOneKeyLogin = false;
            }


            /**
             * 当用户选择点击一键登录登录按钮时，SDK会返回拓展字段。
             *
             */
            @Override
            public boolean onExtendMsg(JSONObject extendMsg) {
                // Keeps the SDK's default handling of the extension message.
                return super.onExtendMsg(extendMsg);
            }

            @Override
            public void onCancelGetToken() {
                Log.d(TAG, "用户取消登录");
                LoginEvent.getInstance().setCancelLogin();

                isShowOneKeyLogin = false;


            }
        };
        MyApplication.getApplication().getQuickLogin().onePass(listener);
    }


    /**
     * Exchanges the carrier token for an app session and keeps prefs, the cookie store, LoginEvent
     * and push binding in step.
     */
    public static void loginTokenValidate(Context context, String YDToken, String accessCode, int tabType, boolean defaultLogin) {

        RetrofitServiceManager retrofitServiceManager = RetrofitServiceManager.getInstance(context);
        WebViewHttpService checkTokenService = retrofitServiceManager.create(WebViewHttpService.class);
        // "null" is the default when no city was stored, and it is sent as an empty string.
        String cityName = (String) SPUtils.get(context, "city_name", "null");
        if (cityName.equals("null")) {
            cityName = "";
        }
        Call<String> modelCall = checkTokenService.oneClickLoginTokenValidate(YDToken, accessCode, cityName);

        // Retrofit runs the call asynchronously and delivers the callbacks on Android's main
        // thread.
        modelCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: " + response.body());
                String data = response.body();
                // Cleared on any response, because the one-tap window's job is over either way.
                isShowOneKeyLogin = false;
                // The body is also null for non-2xx responses, so those fall back to the web login
                // page.
                if (data == null) {
                    if (defaultLogin) {
                        defaultLogin(context, tabType);
                    }
                    return;
                }
                try {
                    String vaToken = response.body();
                    Log.e(TAG, "token: " + vaToken);
                    JSONObject jsonObject = new JSONObject(vaToken);
                    String rtncode = jsonObject.getString("rtncode");
                    // Only the string "200" counts as success; any other rtncode takes the
                    // fallback branch.
                    if ("200".equals(rtncode)) {

                        // Stored as a complete "ejbusertoken=value" cookie string, which is also
                        // the form setCookie expects below.
                        String ejbusertoken = "ejbusertoken=" + jsonObject.getString("ejbusertoken");
                        SPUtils.putString(MyApplication.getContext(), "ejbusertoken", ejbusertoken);
                        SPUtils.put(MyApplication.getContext(), "islogin", true);

                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        // Setting it for BASE_URL1 makes later page loads carry the session.
                        cookieManager.setCookie(BaseUrl.BASE_URL1, ejbusertoken);

                        // Reaches Webview.update through the observer registration, which reloads
                        // or closes open pages. Fields read after this point can still throw; the
                        // catch then opens the default login page even though the session is
                        // already saved.
                        LoginEvent.getInstance().setLogin();//设置登录
                        MyApplication.getApplication().getQuickLogin().quitActivity();
                        // loginUser arrives as a JSON string nested inside the response, so it is
                        // parsed a second time.
                        JSONObject loginUser = new JSONObject(jsonObject.getString("loginUser"));

                        SPUtils.put(MyApplication.getContext(), "user_name", loginUser.getString("account"));
                        SPUtils.put(MyApplication.getContext(), "user_id", loginUser.getString("id"));

                        int subscribe = loginUser.getInt("subscribe");
                        Log.e(TAG, "subscribe: " + subscribe);
                        SPUtils.put(context, "subscribe", subscribe);


                        //添加绑定操作
                        CloudPushService mPushService = PushServiceFactory.getCloudPushService();
                        Log.d("成功账号", loginUser.getString("id"));
                        // Binds the push account to the user id; the device id is saved only when
                        // it is non-empty.
                        mPushService.bindAccount(loginUser.getString("id"), new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.d("成功", "绑定成功");

                                String device = mPushService.getDeviceId();
                                if (device != null && !device.equals("")) {
                                    SPUtils.putString(MyApplication.getContext(), "device_id", device);
                                }

                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                Log.d("成功", "绑定失败");
                            }
                        });
                    } else {
                        String errmsg = jsonObject.getString("errmsg");
                        if (defaultLogin) {
                            defaultLogin(context, tabType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (defaultLogin) {
                        defaultLogin(context, tabType);
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (defaultLogin) {
                    defaultLogin(context, tabType);
                }
                isShowOneKeyLogin = false;

            }

        });
    }

    /**
     * 跳转到默认的登陆页面
     *
     * @param context
     * @param tabType
     */
    private static void defaultLogin(Context context, int tabType) {


        // Builds a relative login URL that onCreate prefixes with BASE_URL, e.g. a stored city X
        // gives "...&city=X市". The new Webview loads it directly in initView, which does not pass
        // through shouldOverrideUrlLoading, so it does not start one-tap login again.
        String cityName = (String) SPUtils.get(context, "city_name", "null");
        String url = "";
        if (!cityName.equals("null")) {
            url = "platform/loginRegister.jsp?loadingOnFinish=true&city=" + cityName + "市";
        } else {
            url = "platform/loginRegister.jsp?loadingOnFinish=true&city=";
        }
        // Keeps tabType only when it is meaningful, matching navToWebView's rule.
        if (tabType >= 0) {
            navToWebView(context, url, tabType);
        } else {
            navToWebView(context, url);
        }
    }


    private void initView() {
        // Back and close stay hidden until onPageFinished decides which to show.
        ivBack = findViewById(R.id.iv_back);

        ivClose = findViewById(R.id.iv_close);
        //设置默认
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);

        myProgressBar = findViewById(R.id.myProgressBar);
        tvTitle = findViewById(R.id.tv_title);
        // Keeps long page titles to one ellipsized line.
        tvTitle.setLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxEms(10);
        webView = findViewById(R.id.webView);
        mRlLoading = findViewById(R.id.rl_container_dialog);

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Writes cookies for the URL and returns the URL to load.
        String webUrl = WebViewSetting.setCookie(url, this);
        WebViewSetting.addWebViewSetting(webView);

        myWebViewClient = new MyCustWebViewClient();

        // Of the setLayerType calls below, only the last one stays in effect, so the WebView ends
        // up on a hardware layer.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        myWebChromeClient = new MyWebChromeClient(this);

        webView.setWebChromeClient(myWebChromeClient);
        webView.setWebViewClient(myWebViewClient);
        // Loading starts before payUtils exists; payUtils is only used once a WeChat pay URL is
        // intercepted, after a page has loaded.
        webView.loadUrl(webUrl);

        if (payUtils == null) {
            payUtils = new PayUtils(this, this);
        }
        //设置硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Set by navToWebView when the login page opens; each close path plays the exit animation once
     * and resets it.
     */
    private static boolean hasOpenAnim = false;

    @Override
    public void onBackPressed() {

        if (!webView.canGoBack()) {//没有了页面时，返回主界面
            // Posted when leaving through back with no history or through the close button, but
            // not through iv_back.
            EventBus.getDefault().post("Webview_Finished");
            finish();
            if (hasOpenAnim) {
                overridePendingTransition(0, R.anim.activity_close);
                hasOpenAnim = false;
            }

        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    if (hasOpenAnim) {
                        overridePendingTransition(0, R.anim.activity_close);
                        hasOpenAnim = false;
                    }
                }
                break;
            case R.id.iv_close:
                // Walks the whole history back before clearing it, then leaves the activity.
                while (webView.canGoBack()) {
                    webView.goBack();
                }
                webView.clearHistory();
                EventBus.getDefault().post("Webview_Finished");
                if (hasOpenAnim) {
                    overridePendingTransition(0, R.anim.activity_close);
                    hasOpenAnim = false;
                }
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a one-tap window is still marked open when this page returns to the front, the flag
        // is reset and the page is told the window closed.
        if (isShowOneKeyLogin) {
            isShowOneKeyLogin = false;
            Log.e(TAG, "onResume: onResume  isShowOneKeyLogin");
            cancelOneKeyLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the WebView is destroyed, so a later LoginEvent cannot reach a
        // destroyed page. The receiver exists only after a WeChat payment was started.
        LoginEvent.getInstance().deleteObserver(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Detaches this activity from the chrome client so it no longer receives title and
        // progress callbacks.
        myWebChromeClient.setWebChromeClientInterface(null);
        myWebChromeClient = null;
        myWebViewClient = null;
        webView.destroy();
        webView = null;

        super.onDestroy();
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setProgressLoading(int newProgress) {
        // At 100 the bar is reset to empty but left visible.
        if (newProgress == 100) {
            myProgressBar.setProgress(0);
        } else {
            myProgressBar.setVisibility(View.VISIBLE);
            myProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        //Webview页面注册此面监听
        if (o instanceof LoginEvent) {
            // The LoginEvent argument is an Integer page type: 1 is login, 0 is logout (ignored
            // here) and 2 means the one-tap window closed.
            Integer pageType = (Integer) arg;
            if (pageType == 1) {//登陆
                EventBus.getDefault().post(new RefreshFragmentBean(tabType));
                // Pages flagged by isNeedFinish reload their original URL with the new session;
                // all others close.
                if (webView != null && isNeedFinish) {
                    webView.loadUrl(url);
                } else {
                    finish();
                }
                if (hasOpenAnim) {
                    overridePendingTransition(0, R.anim.activity_close);
                    hasOpenAnim = false;
                }
            } else if (pageType == 0) {//退出登陆

            } else if (pageType == 2) {
                cancelOneKeyLogin();
            }
        }
    }

    /**
     * 通知页面一键登陆窗口已关闭
     */
    private void cancelOneKeyLogin() {
        Log.e(TAG, "window.onkeyloginwinclosed: ");
        try {
            // Calls the page's global onekeyloginwinclosed function; its return value is ignored.
            webView.evaluateJavascript("javascript:onekeyloginwinclosed()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaySuccess(PayType type) {
        // 支付成功
        Toast.makeText(this, "订单支付成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayFail(PayType type) {
        // 支付失败
        Toast.makeText(this, "订单支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayCancel(PayType type) {
        // 支付取消
        Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXPay(String payResult) {
        Log.e("wxpay", "payWechat: onWXPay" + payResult);
        // Loads the merchant return URL captured from the ejbwxpay request before the result is
        // dispatched to PayCallBackEvent with this activity as its PayCallBack.
        webView.loadUrl(payReturnUrl);
        new PayCallBackEvent(PayType.WXPAY, payResult).payAction(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the tel: branch of shouldOverrideUrlLoading, dialing the saved callUrl only when
        // the first requested permission was granted.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callUrl));
                startActivity(intent);
            } else {
                Toast.makeText(this, "请开启打电话权限", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Navigates while sending an explicit Referer: the URL itself for hosts found in the listed
     * string, otherwise BASE_URL1.
     */
    private void loadUrlWithParams(WebView view, String url) {
        URL urls = null;
        String host = null;
        try {
            urls = new URL(url);
            host = urls.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        if ("www.site-one.example,www.site-two.example".contains(host)) {
            map.put("Referer", url);
        } else {
            map.put("Referer", BaseUrl.BASE_URL1);
        }
        view.loadUrl(url, map);
    }

    /**
     * Created with the activity, so posted runnables run on the thread that created it, where the
     * WebView must be used.
     */
    private Handler mHandler = new Handler();

    /**
     * 调用支付宝的支付接口
     *
     * @param view
     * @param url
     * @return
     */
    private boolean alipay(final WebView view, final String url) {
        // payInterceptorWithUrl returns true when the SDK recognizes the URL as an order and takes
        // over; the result then arrives asynchronously in onPayResult.
        final PayTask task = new PayTask(this);
        // 支付宝识别出订单时拦截，支付结果异步回调
        return task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // The result code is parsed as an int, so a non-numeric code throws here.
                    int resultCode = Integer.valueOf(result.getResultCode());
                    switch (resultCode) {
                        // For these codes the user is taken back one page, with a toast for some
                        // of them.
                        case 6002:
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(Webview.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                                    webView.goBack();
                                }
                            });
                            break;
                        case 6001:
                            mHandler.post(new Runnable() {
                                public void run() {
                                    webView.goBack();
                                }
                            });
                            break;
                        case 4000:
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(Webview.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                                    webView.goBack();
                                }
                            });
                            break;
                        case 9000:
                            // Follows the return URL only when one is provided; otherwise the page
                            // stays as it is.
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {

                                mHandler.post(new Runnable() {
                                    public void run() {
                                        // 需要向商户网站发送支付的结果
                                        needClearHistory = true;
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }

                            break;
                        default:
                            break;
                    }

                }
            });
    }

    /**
     * Routes every navigation in a fixed order: one-tap login interception, session cookie sync,
     * JS bridge, WeChat pay, Alipay, phone dialing, and finally a normal load with a Referer
     * header. Because each path returns true, the WebView never navigates on its own except after
     * an exception.
     */
    class MyCustWebViewClient extends WebViewClient {

        private static final String TAG = "MyCustWebViewClient";
        private String orderSn = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);

                // Guards against navigation callbacks after onDestroy has cleared webView.
                if (webView == null) {
                    Log.e(TAG, "shouldOverrideUrlLoading: webView==null" + url);
                    finish();
                }


                // Login page links, but not the registration variant, start one-tap login; the
                // WebView is only loaded if prefetch fails.
                if (url.contains("platform/loginRegister.jsp") && !url.contains("platform/loginRegister.jsp?loginOrReg=reg")) {
                    // 调用一键登录接口
                    Log.e(TAG, "contains: " + url);
                    prefetchNumbers(mActivity, -1, true, view, url);
                    return true;
                }

                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(url);
                // Stores the whole cookie string for that URL, mirroring it to BASE_URL1 and prefs
                // so native requests use the same session.
                if (cookie != null && cookie.contains("ejbusertoken")) {

                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(BaseUrl.BASE_URL1, cookie);
                    SPUtils.putString(MyApplication.getContext(), "ejbusertoken", cookie);

                }
                if (url.startsWith("euajsapi://")) {
                    // The euajsapi scheme carries calls from the page to native code and is never
                    // loaded.
                    JsInterfaceParse.parseUrl(view, url, Webview.this, false);
                    return true;
                }

                // E.g. "ejbwxpay?appId=a&timeStamp=123&returnUrl=https%3A%2F%2F..." uses the part
                // after the first "?"; absent keys leave their fields unset.
                if (url.startsWith("ejbwxpay") && url.contains("?")) {
                    //Parse the url params to Object
                    String[] params = url.split("\\?");
                    Map<String, String> paramsMap = JsInterfaceParse.parseUrlParam(params[1]);
                    PayWeixinDto payWeixinDto = new PayWeixinDto();
                    if (paramsMap.containsKey("appId")) {
                        payWeixinDto.setAppid(paramsMap.get("appId"));
                    }
                    if (paramsMap.containsKey("partnerId")) {
                        payWeixinDto.setPartnerid(paramsMap.get("partnerId"));
                    }

                    if (paramsMap.containsKey("prepayId")) {
                        payWeixinDto.setPrepayid(paramsMap.get("prepayId"));
                    }
                    if (paramsMap.containsKey("nonceStr")) {
                        payWeixinDto.setNoncestr(paramsMap.get("nonceStr"));
                    }
                    if (paramsMap.containsKey("timeStamp")) {
                        // A non-numeric timeStamp throws here, and the outer catch returns false.
                        payWeixinDto.setTimestamp(Long.parseLong(paramsMap.get("timeStamp")));
                    }
                    if (paramsMap.containsKey("sign")) {
                        payWeixinDto.setSign(paramsMap.get("sign"));
                    }
                    if (paramsMap.containsKey("returnUrl")) {
                        payReturnUrl = paramsMap.get("returnUrl");

                        try {
                            // returnUrl arrives URL-encoded, so it is decoded once before onWXPay
                            // loads it.
                            payReturnUrl = URLDecoder.decode(payReturnUrl, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("wxpay", "payWechat: paySucReturnUrl:" + payReturnUrl);
                    }

                    // Registered once per activity for the "WEI_XI_PAY_CALLBACK" action and
                    // unregistered in onDestroy.
                    if (receiver == null) {
                        receiver = new WeiXinPayReceiver();
                        receiver.setWeiXinPayCallBack(Webview.this);
                        Log.e("wxpay", "payWechat: registerReceiver:");
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("WEI_XI_PAY_CALLBACK");
                        registerReceiver(receiver, filter);
                    }

                    payUtils.payByWXPay(payWeixinDto);
                    return true;
                }

                //支付宝
                if (alipay(view, url)) {
                    return true;
                }

                if (url.startsWith("tel:")) {
                    if (ActivityCompat.checkSelfPermission(Webview.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(Webview.this, "请开启打电话权限", Toast.LENGTH_SHORT).show();
                        // Without permission, the number is only dialed on API 23+ after the user
                        // grants it; below that nothing is dialed. In both cases the URL is
                        // consumed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CODE_ASK_PERMISSIONS);
                            callUrl = url;
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }

                // All remaining URLs are loaded here so the Referer header is attached.
                loadUrlWithParams(view, url);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception, which lets the WebView load the URL itself.
            return false;
        }


        @Override
        public void doUpdateVisitedHistory(final WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clears history once the return page is recorded, so back does not revisit the
            // payment flow.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Back is always shown once a page finishes; close is hidden only on login and
            // register pages.
            if (url.contains("loginRegister")) {
                //加载注册页时，返回按钮可见，关闭按钮不见

                ivBack.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            }
        }
    }
}
