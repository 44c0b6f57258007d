/*
 * Decides how each navigation inside the hosted WebView is handled, and runs the WeChat and Alipay
 * payment flows the page starts. shouldOverrideUrlLoading tests a URL in a fixed order: login
 * page, cookie copy, custom scheme, WeChat pay, Alipay, phone dial, and finally a manual load with
 * a Referer header. Payment results arrive later through callbacks. Alipay results are posted to
 * the main handler. WeChat results come through a broadcast receiver registered on the activity,
 * and they load the return URL saved when payment started.
 */
package com.selvoto.homeresident.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lxj.pay.Constants;
import com.lxj.pay.PayCallBack;
import com.lxj.pay.PayCallBackEvent;
import com.lxj.pay.PayType;
import com.lxj.pay.PayUtils;
import com.lxj.pay.PayWeixinDto;
import com.lxj.pay.WeiXinPayCallBack;
import com.lxj.pay.WeiXinPayReceiver;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.util.SPUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MyWebViewClient extends WebViewClient implements PayCallBack, WeiXinPayCallBack {
    private static final String TAG = "MyWebViewClient";
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Bound to the looper of the thread that constructs this client; Alipay callbacks post their
     * WebView and toast work through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set on Alipay success and consumed by the next doUpdateVisitedHistory, which then clears the
     * back stack.
     */
    private boolean needClearHistory;
    /**
     * Registered on the activity by the first WeChat payment and returned by getReceiver.
     */
    private WeiXinPayReceiver receiver;
    private OnPageFinishedListener mOnPageFinishedListener;
    private PayUtils payUtils;
    /**
     * Decoded returnUrl of the latest WeChat payment, loaded by onWXPay; it stays null if the
     * payment URL had no returnUrl.
     */
    private String payReturnUrl;

    private OneClickLoginInterface oneClickLoginInterface;
    private boolean manualHandle;

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setOnPageFinishedListener(OnPageFinishedListener mOnPageFinishedListener) {
        this.mOnPageFinishedListener = mOnPageFinishedListener;
    }

    public MyWebViewClient(Activity activity, WebView webView, boolean manualHandle) {
        mActivity = activity;
        mWebView = webView;
        this.manualHandle = manualHandle;
    }

    public WeiXinPayReceiver getReceiver() {
        return receiver;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Log.e(TAG, "shouldOverrideUrlLoading: url" + url);
            // With no WebView to load into, the URL is left to default loading.
            if (mWebView == null) {
                receiver = null;
                return false;
            }

            // The login/register page, except its registration variant, is swallowed and handed to
            // the one-click login callback with tab -1 and the URL. With no callback set, the
            // navigation is just dropped.
            if (url.contains("platform/loginRegister.jsp") && !url.contains("platform/loginRegister.jsp?loginOrReg=reg")) {
                if(oneClickLoginInterface != null) {
                    oneClickLoginInterface.prefetchNumbers(-1, true, url);
                }
                return true;
            }

            CookieManager cookieManager=CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);
            // When this URL's cookie holds ejbusertoken, it is copied to BASE_URL1 and stored in
            // preferences under the same key. This happens before any branch below can consume the
            // URL.
            if(cookie != null && cookie.contains("ejbusertoken")){
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(BaseUrl.BASE_URL1, cookie);
                SPUtils.putString(MyApplication.getContext(),"ejbusertoken",cookie);
            }

            if (url.startsWith(JsInterface.PROTOCOL)) {
                JsInterfaceParse.parseUrl(view, url, mActivity, manualHandle);
                return true;
            }

            // The query after the first '?' goes through parseUrlParam and is copied field by
            // field into the DTO. A missing key leaves that field unset. A non-numeric timeStamp
            // throws into the outer catch, which returns false.
            if(url.startsWith("ejbwxpay") && url.contains("?")){
                String[] split = url.split("\\?");
                Map<String, String> param = JsInterfaceParse.parseUrlParam(split[1]);
                PayWeixinDto wechatDto = new PayWeixinDto();
                if(param.containsKey("appId")){
                    wechatDto.setAppid(param.get("appId"));
                }
                if(param.containsKey("partnerId")){
                    wechatDto.setPartnerid(param.get("partnerId"));
                }
                if(param.containsKey("prepayId")){
                    wechatDto.setPrepayid(param.get("prepayId"));
                }
                if(param.containsKey("nonceStr")){
                    wechatDto.setNoncestr(param.get("nonceStr"));
                }
                if(param.containsKey("timeStamp")){
                    wechatDto.setTimestamp(Long.parseLong(param.get("timeStamp")));
                }
                if(param.containsKey("sign")){
                    wechatDto.setSign(param.get("sign"));
                }

                if(param.containsKey("returnUrl")){
                    payReturnUrl = param.get("returnUrl");
                    try {
                        // returnUrl arrives URL-encoded; if decoding fails, the raw value is kept.
                        payReturnUrl = URLDecoder.decode(payReturnUrl, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("wxpay", "payWechat: paySucReturnUrl:" + payReturnUrl);
                }

                // PayUtils and Constants.APP_ID are set up only for the first payment on this
                // client; later payments reuse them even if their appId differs.
                if (payUtils == null) {
                    Log.e("wxpay", "payWechat: wechatDto.getAppid:" + wechatDto.getAppid() + ",wechat appid=" + Constants.APP_ID);

                    Constants.APP_ID=wechatDto.getAppid();
                    payUtils= new PayUtils(mActivity, this);
                }
                // Registered once per client for the WEI_XI_PAY_CALLBACK action; it reports the
                // result code back through onWXPay.
                if (receiver == null) {
                    receiver = new WeiXinPayReceiver();
                    receiver.setWeiXinPayCallBack(this);
                    Log.e("wxpay", "payWechat: registerReceiver:");
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("WEI_XI_PAY_CALLBACK");
                    mActivity.registerReceiver(receiver, intentFilter);
                }
                payUtils.payByWXPay(wechatDto);
                return true;
            }

            // true means the Alipay SDK recognised an order and took over the navigation.
            if (alipay(view, url)) {
                return true;
            }

            if (url.startsWith("tel:")) {
                // The dialer opens only when CALL_PHONE is granted; otherwise a toast asks for the
                // permission. In both cases the WebView does not load the link.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mActivity, "请开启打电话权限", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    mActivity.startActivity(intent);
                }
                return true;
            }

            // Any other URL is loaded by hand so that a Referer header can be attached. A host
            // found as a substring of the comma-joined list gets the URL itself as Referer; other
            // hosts get BASE_URL1. A malformed URL leaves host null, contains then throws, and the
            // outer catch returns false, so the WebView loads the URL normally.
            String host = null;
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Map<String, String> map = new HashMap<>();
            if("www.site-a.example,www.site-b.example".contains(host)){
                map.put("Referer", url);
            }else{
                map.put("Referer", BaseUrl.BASE_URL1);
            }
            mWebView.loadUrl(url, map);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs the Alipay SDK's H5 interceptor on the URL. The result arrives asynchronously, so all
     * WebView and toast work is posted through mHandler. The result code is parsed from a string.
     * 9000 loads the return URL if present. 6001, 6002 and 4000 go back one page, the last two
     * with a toast. Any other code does nothing.
     */
    private boolean alipay(WebView view, String url) {
        final PayTask task = new PayTask(mActivity);
        // 支付宝识别出订单时拦截，支付结果异步回调
        return task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    switch (Integer.valueOf(result.getResultCode())){
                        case 9000:
                            // 跳转支付结果页面
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set before loadUrl, so the history update for the result
                                        // page clears the payment pages behind it.
                                        needClearHistory = true;
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }
                            break;
                        case 6001:
                            // 用户取消支付
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.goBack();
                                }
                            });
                            break;
                        case 6002:
                            // 网络错误
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "网络连接出错", Toast.LENGTH_SHORT).show();
                                    mWebView.goBack();
                                }
                            });
                            break;
                        case 4000:
                            // 支付失败
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "订单支付失败", Toast.LENGTH_SHORT).show();
                                    mWebView.goBack();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The flag is reset before clearing, so the history is cleared once per Alipay success and
        // later visits are kept.
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Does not call super; it only forwards to the listener when one is set.
        if(mOnPageFinishedListener != null) {
            mOnPageFinishedListener.onFinished(view, url);
        }
    }

    @Override
    public void onPaySuccess(PayType payType) {
        // The PayCallBack results only toast; they do not change the page.
        Toast.makeText(mActivity,"订单支付成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayFail(PayType payType) {
        Toast.makeText(mActivity,"订单支付失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayCancel(PayType payType) {
        Toast.makeText(mActivity,"取消支付",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXPay(String code) {
        Log.e("wxpay", "payWechat: onWXPay" + code);
        // Loads the saved return URL first, then passes the code to PayCallBackEvent with this
        // client as the PayCallBack.
        mWebView.loadUrl(payReturnUrl);
        new PayCallBackEvent(PayType.WXPAY, code).payAction(this);
    }

    public void setOneClickLoginInterface(OneClickLoginInterface oneClickLoginInterface) {
        this.oneClickLoginInterface = oneClickLoginInterface;
    }

    /**
     * Implemented by the host to start one-click login when the login page is intercepted. The
     * only call here passes tabType -1 and defaultLogin true.
     */
    public interface OneClickLoginInterface {
        void prefetchNumbers(int tabType, boolean defaultLogin, String url);

    }
}
