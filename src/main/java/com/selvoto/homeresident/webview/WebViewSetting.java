/*
 * Configures a WebView's settings in one static call: file access, JavaScript, DOM storage and
 * database storage are switched on, network images are allowed, the app's user agent string is
 * set, and loads skip the HTTP cache.
 */
package com.selvoto.homeresident.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvoto.homeresident.constant.UserAgent;

public class WebViewSetting {

    /**
     * 添加webview 相关识别和处理操作
     *
     * @param webView 需要设置的webview
     */
    public static void addWebViewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);//加载js
        // Replaces the default user agent string entirely with the app's constant.
        webSettings.setUserAgentString(UserAgent.WEBVIEW);
        webSettings.setDomStorageEnabled(true);//设置适应Html5 重点是这个设置
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setAppCacheEnabled(true);//设置启用缓存
        webSettings.setDomStorageEnabled(true);//设置dom
        webSettings.setDatabaseEnabled(true);//开启Database
    }
    public static String setCookie(String url, Context context) {
        return url;
    }
}
