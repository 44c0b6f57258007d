/*
 * Supplies a fixed WebView user-agent string and reads the app's version name from the package
 * manager through MyApplication's context, which must already be set; if the package is not found,
 * the exception is logged and the name is empty.
 */
package com.selvoto.homeresident.constant;

import android.content.pm.PackageManager;

import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.util.DebugUtil;

/**
 * WebView 与接口请求的 User-Agent，以及客户端版本名
 */
public class UserAgent {
    public static final String WEBVIEW = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile homeresident/Android";

    public static String getClientVersionName() {
        try {
            return MyApplication.getContext().getPackageManager()
                    .getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.printException(e);
            return "";
        }
    }
}
