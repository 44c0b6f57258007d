/*
 * Routes custom-scheme URLs taken from the web page to native actions, and splits query strings
 * into key/value maps. parseUrl tests the URL against a fixed set of prefixes in independent if
 * statements, so one URL can trigger more than one branch. Only the app-market branch returns
 * early. The three view branches take a service id from the query and open an activity with it as
 * the "serviced_id" extra.
 */
package com.selvoto.homeresident.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.fragment_dynamic.DynamicAssistantActivity;
import com.selvoto.homeresident.fragment_dynamic.DynamicComplainActivity;
import com.selvoto.homeresident.fragment_dynamic.DynamicInquireAcicity;
import com.selvoto.homeresident.util.MarketUtils;
import com.selvoto.homeresident.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class JsInterfaceParse {

    private static final String TAG = "JsInterfaceParse";

    public static void parseUrl(WebView webView, String url, Activity activity, boolean manualHandle) {
        Log.e(TAG, "parseUrl: _____" + url);
        // A login URL prefetches the phone number but does not return, so the checks below still
        // run on it.
        if (url.startsWith("euajsapi://webview/login")) {
            //预取本机号码
            Webview.prefetchNumber(activity, -1);
        }
        if (url.startsWith("euajsapi://appMarket")){
            MarketUtils.launchAppDetail(SystemUtil.INSTANCE.getPackageName(MyApplication.getContext()),"");
            return;
        }

        if (url.startsWith(WebViewLoginCallBack.URL)) {
            new WebViewLoginCallBack().invokeNativeApi(webView, url, manualHandle);
        }

        // Finishes the hosting activity; the WebView itself is not touched here.
        if (url.startsWith("euajsapi://webview/close")) {
            activity.finish();
        }

        if (url.startsWith("euajsapi://view/openTucaoView")) {
            // Splits at '?', then splits the whole query on '=', so only the text between the
            // first and second '=' is kept: "…openTucaoView?id=42" gives serviceId "42". A query
            // without '=', or with an empty value, opens nothing.
            String[] urlParts = url.split("[?]");
            if (urlParts.length > 1) {
                String[] param = urlParts[1].split("=");
                if (param.length > 1) {
                    String serviceId = param[1];
                    Intent intent = new Intent(activity, DynamicComplainActivity.class);
                    intent.putExtra("serviced_id", serviceId);
                    activity.startActivity(intent);
                }
            }
        }
        if (url.startsWith("euajsapi://view/openDatingView")) {
            // Same single-parameter parsing as the branch above; it opens the inquiry activity.
            String[] urlParts = url.split("[?]");
            if (urlParts.length > 1) {
                String[] param = urlParts[1].split("=");
                if (param.length > 1) {
                    String serviceId = param[1];
                    Intent intent = new Intent(activity, DynamicInquireAcicity.class);
                    intent.putExtra("serviced_id", serviceId);
                    activity.startActivity(intent);
                }
            }
        }
        if (url.startsWith("euajsapi://view/openOneBjdtView")) {
            String[] urlParts = url.split("[?]");
            if (urlParts.length > 1) {
                String[] param = urlParts[1].split("=");
                if (param.length > 1) {
                    String serviceId = param[1];
                    Intent intent = new Intent(activity, DynamicAssistantActivity.class);
                    intent.putExtra("serviced_id", serviceId);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * 解析url参数
     */
    public static Map<String, String> parseUrlParam(String uri) {
        // Splits on '&', then splits each piece on '='. A piece with fewer than two parts, such as
        // "a" or "a=" (split drops trailing empty strings), is skipped. "a=1=2" maps a to "1", and
        // a repeated key keeps its last value. Example: "appId=x&sign=y" gives {appId=x, sign=y}.
        // Given a whole URL, the first key carries everything before its '='.
        Map<String, String> param = new HashMap<>();
        String[] split = uri.split("[&]");
        for (String s : split) {
            String[] params = s.split("[=]");
            if (params.length > 1){
                param.put(params[0], params[1]);
            }
        }
        return param;
    }
}
