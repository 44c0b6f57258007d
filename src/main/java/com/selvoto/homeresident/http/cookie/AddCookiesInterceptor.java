/*
 * Copies the cookies the WebView cookie store holds for BASE_URL1 into every outgoing OkHttp
 * request, along with a WebView user-agent, so HTTP calls carry the same cookies as the WebView.
 */
package com.selvoto.homeresident.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.constant.UserAgent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加cookie
 */

public class AddCookiesInterceptor implements Interceptor {
    private final static String TAG = "AddCookiesInterceptor";
    private Context mContext;

    public AddCookiesInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();

        // CookieManager is the process-wide WebView cookie store; getCookie gives null or empty
        // when nothing is held for the URL, and then no Cookie header is added.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(BaseUrl.BASE_URL1);

        // 只记录是否有cookie，不记录其值
        Log.e(TAG, "intercept: cookie  "+!TextUtils.isEmpty(cookie));

        // addHeader appends rather than replaces, so a User-Agent already on the request stays
        // alongside this one.
        builder.addHeader("User-Agent", UserAgent.WEBVIEW);
        if (!TextUtils.isEmpty(cookie)) {
            // The stored string joins pairs with "; ", e.g. "a=1; b=2" splits into "a=1" and "
            // b=2", which is trimmed to "b=2"; each pair goes out as its own Cookie header rather
            // than one joined header.
            String[] cookies = cookie.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String pair = cookies[i].trim();
                // Only the cookie name is logged; limit 2 stops values containing '=' from
                // splitting further, and index 0 exists even when there is no '='.
                Log.e(TAG, "getCookie intercept: "+pair.split("=", 2)[0]);
                builder.addHeader("Cookie", pair);
            }
        }

        return chain.proceed(builder.build());
    }

    /**
     * 获取保存的cookie
     *
     * @param url
     * @param domain
     * @return
     */
    private String getCookie(String url, String domain) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);

        if (!TextUtils.isEmpty(url) && sharedPreferences.contains(url) && !TextUtils.isEmpty(sharedPreferences.getString(url, ""))) {
            return sharedPreferences.getString(url, "");
        } else if (!TextUtils.isEmpty(domain) && sharedPreferences.contains(domain) && !TextUtils.isEmpty(sharedPreferences.getString(domain, ""))) {
            return sharedPreferences.getString(domain, "");
        } else {
            return null;
        }
    }
}
