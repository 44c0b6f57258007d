/*
 * Hosts a WebView that shows a service classification page, with a title bar whose back and close
 * buttons follow the WebView history. onCreateView finds the views, builds the page address and
 * calls init. init applies the shared WebView settings and loads the URL returned by
 * WebViewSetting.setCookie. It routes page-finish and progress callbacks back here and registers
 * the fragment with MainActivity for the hardware back key. onFinished then sets the buttons and
 * title after each page, and setBackEvent walks back through history before starting a two-press
 * exit.
 */
package com.selvoto.homeresident.fragment_all_service;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.view.LoadingView;
import com.selvoto.homeresident.webview.MyWebChromeClient;
import com.selvoto.homeresident.webview.MyWebViewClient;
import com.selvoto.homeresident.webview.OnPageFinishedListener;
import com.selvoto.homeresident.webview.WebChromeClientInterface;
import com.selvoto.homeresident.webview.WebViewSetting;

import java.util.Date;

public class AllServicefragment extends Fragment implements View.OnClickListener, OnPageFinishedListener, WebChromeClientInterface, MainActivity.MyAuntFragmentBackInterface {
    private static final String TAG = "AllServicefragment";
    private View root;
    private TextView tvTitle;
    private ImageView ivBack, ivClose;
    private WebView webView;
    private LoadingView loadingview;
    private ProgressBar myProgressBar;
    private LinearLayout bottom;
    private View mask;
    /**
     * URL actually loaded, as returned by setCookie from mUrl; close reloads it and onFinished
     * compares each finished URL against it to spot the home page.
     */
    private String webviewUrl;
    private String mUrl;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception while setting up views is only printed, and root is still returned, so
        // some fields may be left unset after a failure.
        try {
            root = inflater.inflate(R.layout.fragment_all_service, null);
            webView = root.findViewById(R.id.webView);
            tvTitle = root.findViewById(R.id.tv_title);
            ivBack = root.findViewById(R.id.iv_back);// 返回按钮
            ivClose = root.findViewById(R.id.iv_close);// 关闭按钮
            myProgressBar = root.findViewById(R.id.myProgressBar);
            loadingview=root.findViewById(R.id.view_loading);
            // Looked up in the host activity's layout rather than this fragment's root, so the
            // fragment must already be attached when this runs.
            bottom = getActivity().findViewById(R.id.bottom);
            mask  = root.findViewById(R.id.mask);
            mUrl =BaseUrl. BASE_URL+"weixin/service_note/serve_classify.jsp";
            // Must run after the findViewById calls above, because init configures and loads
            // webView.
            init();
            ivBack.setOnClickListener(this);
            ivClose.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    private void init() {
        WebViewSetting.addWebViewSetting(webView);
        webviewUrl=WebViewSetting.setCookie(mUrl,getActivity());
        MyWebViewClient myWebViewClient = new MyWebViewClient(getActivity(), webView, false);
        webView.setWebViewClient(myWebViewClient);
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this);
        webView.setWebChromeClient(myWebChromeClient);
        webView.loadUrl(webviewUrl);
        MainActivity.Companion.setMyAuntFragmentBackInterface(this);
        myWebViewClient.setOnPageFinishedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // No canGoBack check here; onFinished makes this button visible only when the
                // WebView has history and is off the home page.
                webView.goBack(); // 后退
                break;
            case R.id.iv_close:
                // Clears history before reloading home and hides close at once; the back button
                // stays visible until onFinished sees the home URL and hides it.
                webView.clearHistory();
                webView.loadUrl(webviewUrl);
                ivClose.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onFinished(WebView view, String url) {
        try {
            mask.setVisibility(View.GONE);
            // From home, opening a detail page gives canGoBack true and a different URL, so both
            // buttons show. Returning to webviewUrl hides them and clears history, so home becomes
            // the root again. The last branch (no history, not home) also hides them.
            if (webView.canGoBack() && !webviewUrl.equals(url)) {
                ivBack.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            }else if (webviewUrl.equals(url)){
                ivBack.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
                webView.clearHistory();
            } else {

                ivBack.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
                webView.clearHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try, so the title is still updated if the visibility changes throw.
        String title = view.getTitle();//获取title
        tvTitle.setText(title);
    }

    @Override
    public void setProgressLoading(int newProgress) {
        // A finished load resets the bar to empty rather than leaving it full: 40 gives 40, 100
        // gives 0.
        if (newProgress==100){
            myProgressBar.setProgress(0);
        }else {
            myProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the toast.
     */
    private Long preTime = 0l;

    // 物理返回键
    @Override
    public void setBackEvent(boolean isTopFragment) {
        // Nothing happens unless the caller reports this as the top fragment. WebView history is
        // consumed first, and only then does the exit timer apply.
        if (isTopFragment) { // 如果是主界面
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Long curTime = new Date().getTime();
                // Press at t shows the toast and stores t. A press at t+1500 is within 2000 ms and
                // exits; a press at t+2500 shows the toast again and restarts the window.
                if (curTime - preTime > 2000) {
                    Toast.makeText(getActivity(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
                    preTime = curTime;
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());//结束进程
                    System.exit(0);
                }
            }
        }
    }

}
