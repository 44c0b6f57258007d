/*
 * Hosts a WebView that loads the familiar-notices web page with cookies applied, and mirrors the
 * page's navigation in native controls. Each time a page finishes, it shows back and close buttons
 * and hides the host activity's bottom bar, ivEhome and seat once the user has left the start
 * page, and restores them on return. The WebChromeClient reports load progress, which drives a
 * progress bar and a loading view. The hardware back key and the back button walk the WebView
 * history, and close reloads the start page.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.view.LoadingView;
import com.selvoto.homeresident.webview.MyWebChromeClient;
import com.selvoto.homeresident.webview.MyWebViewClient;
import com.selvoto.homeresident.webview.OnPageFinishedListener;
import com.selvoto.homeresident.webview.WebChromeClientInterface;
import com.selvoto.homeresident.webview.WebViewSetting;

public class Dynamicfragment extends Fragment implements View.OnClickListener, OnPageFinishedListener, WebChromeClientInterface {

    private WebView webView;
    private Handler handler = new Handler();
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivClose;
    private ProgressBar myProgressBar;
    private String mUrl;
    private LoadingView loadingview;
    private LinearLayout bottom;
    private ImageView ivEhome;
    private View seat;
    private String webviewUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, null);
        webView = view.findViewById(R.id.webView);
        tvTitle = view.findViewById(R.id.tv_title);
        ivBack = view.findViewById(R.id.iv_back);
        ivClose = view.findViewById(R.id.iv_close);
        myProgressBar = view.findViewById(R.id.myProgressBar);
        loadingview= view.findViewById(R.id.view_loading);
        // These views belong to the host activity's layout, not this fragment's, so the fragment
        // can hide the activity's bottom bar while browsing.
        bottom = (LinearLayout) getActivity().findViewById(R.id.bottom);
        ivEhome = (ImageView) getActivity().findViewById(R.id.iv_ehome);
        seat = view.findViewById(R.id.seat);
        init();
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        return view;
    }

    private void init() {
        mUrl = BaseUrl.BASE_URL + "weixin/bjdync/queryfamiliarbjdync.do";
        WebViewSetting.addWebViewSetting(webView);
        // setCookie returns the URL actually loaded, which is kept in webviewUrl for the close
        // button; page-finish checks compare against mUrl instead.
        webviewUrl = WebViewSetting.setCookie(mUrl, getActivity());

        MyWebViewClient myWebViewClient = new MyWebViewClient(getActivity(), webView, false);
        webView.setWebViewClient(myWebViewClient);
        MyWebChromeClient webChromeClient = new MyWebChromeClient(Dynamicfragment.this);
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(webviewUrl);
        // loadUrl returns before the page finishes, so registering the listener right after it
        // still catches the first onFinished.
        myWebViewClient.setOnPageFinishedListener(this);
        //连续返回
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the WebView has history; returning false lets the
                // activity handle back on the start page.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://网页返回
                webView.goBack();
                break;
            case R.id.iv_close://点击关闭
                webView.loadUrl(webviewUrl);
                break;
        }
    }

    @Override
    public void onFinished(WebView view, String url) {
        // Example: after following a link, canGoBack is true and url differs from mUrl, so the
        // native controls appear. A page that differs from mUrl but has no history matches neither
        // branch and leaves visibility unchanged.
        if (view.canGoBack() && !mUrl.equals(url)) {
            ivBack.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
            ivEhome.setVisibility(View.GONE);
            seat.setVisibility(View.GONE);
        } else if (mUrl.equals(url)) {
            bottom.setVisibility(View.VISIBLE);
            ivEhome.setVisibility(View.VISIBLE);
            seat.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }
        String title = view.getTitle();//每一页的标题
        tvTitle.setText(title);
    }

    @Override
    public void setProgressLoading(final int newProgress) {
        // 100 means loading is done, so both the bar and the loading view are hidden; any lower
        // value shows them with the current percentage.
        if(newProgress==100){
            myProgressBar.setVisibility(View.GONE);
            loadingview.cancel();
        }else{
            myProgressBar.setVisibility(View.VISIBLE);
            myProgressBar.setProgress(newProgress);
            loadingview.showLoading();
        }
    }

    @Override
    public void setTitle(String title) {
    }
}
