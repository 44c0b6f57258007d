/*
 * Forwards the WebView's page title and load progress to a WebChromeClientInterface, and grants
 * every geolocation request. The listener comes from the constructor and can be replaced through
 * the setter. A null listener drops title and progress updates.
 */
package com.selvoto.homeresident.webview;

import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
    private static final String TAG = "MyWebChromeClient";
    private WebChromeClientInterface webChromeClientInterface;

    public void setWebChromeClientInterface(WebChromeClientInterface webChromeClientInterface) {
        this.webChromeClientInterface = webChromeClientInterface;
    }

    public MyWebChromeClient(WebChromeClientInterface webChromeClientInterface) {
        this.webChromeClientInterface = webChromeClientInterface;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if(webChromeClientInterface != null) {
            webChromeClientInterface.setTitle(title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location access to the requesting origin for this request only; the false retain
        // argument keeps the choice from being remembered.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Only logs; the confirm dialog gets the default WebChromeClient handling.
        Log.e(TAG, "onJsConfirm: " );
        return super.onJsConfirm(view, url, message, result);

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(webChromeClientInterface != null) {
            webChromeClientInterface.setProgressLoading(newProgress);
            // The super call sits inside the null check, so it is skipped too when no listener is
            // set.
            super.onProgressChanged(view, newProgress);
        }
    }

}
