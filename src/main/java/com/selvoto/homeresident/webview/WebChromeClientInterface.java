/*
 * Receives page load progress and title updates from MyWebChromeClient.
 */
package com.selvoto.homeresident.webview;

public interface WebChromeClientInterface {
    void setProgressLoading(int newProgress);
    void setTitle(String title);
}
