/*
 * Sends the request first, then reads the response's Set-Cookie headers and flattens them into one
 * string. When that string contains ejbusertoken, it is stored in the "user_info"
 * SharedPreferences under two keys. Every response is returned unchanged, whether or not anything
 * is saved.
 */
package com.selvoto.homeresident.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selvoto.homeresident.constant.BaseUrl;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 保存cookie
 */

public class SaveCookiesInterceptor implements Interceptor {
    private final static String TAG = "SaveCookiesInterceptor";
    private Context mContext;

    public SaveCookiesInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Response response = chain.proceed(request);
        // OkHttp matches header names case-insensitively, so "Set-Cookie" is found as well.
        if (!response.headers("set-cookie").isEmpty()) {
            String cookie = encodeCookie(response.headers("set-cookie"));

            String url = request.url().toString();
            // Whatever URL the request used, the cookie is stored under the fixed
            // loadcityidxdatas.do URL key and the base URL key.
            if (cookie.contains("ejbusertoken")) {
                saveCookie(BaseUrl.BASE_URL + "userapp/loadcityidxdatas.do", BaseUrl.BASE_URL, cookie);
            }
        }

        return response;
    }

    /**
     * 整合cookie为唯一字符串
     *
     * @param cookies
     * @return
     */
    private String encodeCookie(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        // Each header is split on ';' and the pieces are deduplicated in a HashSet. A repeated
        // attribute appears once, but order is lost and leading spaces are kept: ["a=1; Path=/",
        // "b=2; Path=/"] yields a=1, b=2 and " Path=/" in hash order.
        Set<String> set = new HashSet<>();
        for (String cookie : cookies) {
            String[] arr = cookie.split(";");
            for (String s : arr) {
                if (!set.contains(s)) {
                    set.add(s);
                }
            }
        }
        for (String cookie : set) {
            sb.append(cookie);
            sb.append(";");
        }
        // The set is never empty here, because the caller passes a non-empty list and split always
        // yields at least one piece. So the trailing ';' appended after the last piece always
        // exists and is removed.
        int last = sb.lastIndexOf(";");
        if (sb.length() - 1 == last) {
            sb.deleteCharAt(last);
        }

        return sb.toString();
    }

    /**
     * 保存cookie到SharedPreferences
     * 保存成两种url格式
     *
     * @param url
     * @param domain
     * @param cookie
     */
    private void saveCookie(String url, String domain, String cookie) {
        // The writes are queued on the editor and written in the background by apply() at the end.
        // An empty url throws before anything is written, and an empty domain only skips the
        // second key.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        // 只记录长度，不记录cookie的值
        Log.e("save", "SaveCookiesInterceptor: ____"+cookie.length());
        if (TextUtils.isEmpty(url)){
            throw new  NullPointerException("url is null.");
        }else {
            editor.putString(url,cookie);
        }

        if (!TextUtils.isEmpty(domain)){
            editor.putString(domain,cookie);
        }

        editor.apply();
    }
}
