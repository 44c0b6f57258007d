/*
 * Callback fired from MyWebViewClient whenever the WebView finishes loading a page.
 */
package com.selvoto.homeresident.webview;

import android.webkit.WebView;

public interface OnPageFinishedListener {
    void onFinished(WebView view, String url);
}
