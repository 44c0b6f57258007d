/*
 * Contract for handlers of native calls that a web page makes through custom-scheme URLs.
 */
package com.selvoto.homeresident.webview;

import android.webkit.WebView;

public interface JsInterface {

    String PROTOCOL = "euajsapi://";

    void invokeNativeApi(WebView webView, String url, boolean manualHandle);
}
