/*
 * Shows one order category as a web page and lets the user switch categories from a drop-down list
 * under the title. onCreate reads the category list and the selected name from the intent, picks
 * the matching entry's target URL, loads it with cookies through the shared web view helpers, and
 * builds the adapter that the title popup later reuses. A click on a popup item updates the title
 * text, the adapter's check mark and the loaded page together. The back icon and the system back
 * key walk the web history before finishing, and the chrome client reports loading progress
 * through setProgressLoading.
 */
package com.selvoto.homeresident.fragment_order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_me.bean.OrderListsBean;
import com.selvoto.homeresident.util.UrlUtils;
import com.selvoto.homeresident.view.LoadingView;
import com.selvoto.homeresident.webview.MyWebChromeClient;
import com.selvoto.homeresident.webview.MyWebViewClient;
import com.selvoto.homeresident.webview.OnPageFinishedListener;
import com.selvoto.homeresident.webview.WebChromeClientInterface;
import com.selvoto.homeresident.webview.WebViewSetting;

import java.util.ArrayList;

public class OrderActivity_1 extends Activity implements View.OnClickListener,
        OnPageFinishedListener, WebChromeClientInterface {
    private static final String TAG = "OrderActivity_1";
    private WebView webView;
    private String url;
    private ProgressBar myProgressBar;
    private LoadingView loadingview;
    private Handler handler = new Handler();
    /**
     * Category list from the intent, shared with the adapter and read by position in the popup
     * click handler, so both see the same order.
     */
    private ArrayList<OrderListsBean> orderListsBean;
    private OrderTitleAdapter orderTitleAdapter;
    private TextView tvTitle;
    /**
     * Name of the selected category, compared against trimmed icon titles.
     */
    private String orderType;
    /**
     * Semi-transparent overlay shown while the popup is open and hidden again on dismiss.
     */
    private View mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_1);
        Intent intent = getIntent();
        if(intent.hasExtra("OrderListsBean")) {
            //这里传过来的数据有可能是null。
            orderListsBean = (ArrayList<OrderListsBean>) intent.getExtras().get("OrderListsBean");
        }
        if(intent.hasExtra("orderType")) {
            orderType = intent.getExtras().getString("orderType");
        }
        /*布局声明*/
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        ImageView ivTitle = findViewById(R.id.iv_title);
        myProgressBar = findViewById(R.id.myProgressBar);
        loadingview = findViewById(R.id.view_loading);
        webView = findViewById(R.id.webView);
        mask = findViewById(R.id.mask);
        // The title is set before the empty check, so with no list the screen shows only the
        // title, with no click listeners, web page or adapter.
        tvTitle.setText(orderType);
        if(orderListsBean == null || orderListsBean.size() == 0) {
            return;
        }
        /*事件声明*/
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivTitle.setOnClickListener(this);

        /*获取列表数据，赋值orderType，得到targetUrl的值*/
        for (int i = 0; i < orderListsBean.size(); i++) {
            OrderListsBean listsBean = orderListsBean.get(i);
            //因为服务器传过来的iconTitle有空格，这里需要先trim()一下再和orderType比较
            if(orderType.equals(listsBean.getIconTitle().trim())) {
                String targetUrl = listsBean.getTargetUrl();
                url = UrlUtils.getUrl(targetUrl);
            }
        }
        /* 初始化webview */
        String webUrl = WebViewSetting.setCookie(url, this);
        WebViewSetting.addWebViewSetting(webView);

        //webview加载进度监听
        MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        MyWebViewClient webViewClient = new MyWebViewClient(this, webView, false);
        webView.setWebViewClient(webViewClient);

        webView.loadUrl(webUrl);

        webViewClient.setOnPageFinishedListener(this);

        // Built once with the initial category and reused every time the popup opens, so the check
        // mark follows setOrderType calls instead of being rebuilt.
        orderTitleAdapter = new OrderTitleAdapter(this, orderListsBean, orderType);
    }

    /**
     * 处理返回、关闭和订单标题的点击
     */
    @Override
    public void onClick(View v) {
        // Back finishes only when the web view has no history; close always finishes; the title
        // text and its image both open the category popup.
        switch (v.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_title:
            case R.id.tv_title:
                showPopupWindow();
                break;
        }
    }

    /**
     * Each call inflates a new list and popup but binds the same adapter, so the list reflects the
     * current selection. The mask is shown first and hidden only in the dismiss listener, which
     * runs for outside touches as well as item clicks.
     */
    private void showPopupWindow() {
        //popuwindow所在半透明布局显示
        mask.setVisibility(View.VISIBLE);
        View contentView = LayoutInflater.from(OrderActivity_1.this).inflate(R.layout.popupwindow_order_title, null);
        ListView lv = contentView.findViewById(R.id.lv);

        lv.setAdapter(orderTitleAdapter);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so outside touches can dismiss the popup; the transparent
        // color keeps the layout's own look.
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(drawable);
        //获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(tvTitle);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //隐藏半透明遮罩
                mask.setVisibility(View.GONE);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes orderListsBean directly, which lines up with the rows because
                // the adapter holds the same list.
                String targetUrl = orderListsBean.get(position).getTargetUrl();
                tvTitle.setText(orderListsBean.get(position).getIconTitle());
                // The adapter gets the trimmed title because getView compares trimmed titles,
                // while the text view above shows the untrimmed one: a server title " Pending " is
                // displayed with its spaces but stored as "Pending".
                orderTitleAdapter.setOrderType(orderListsBean.get(position).getIconTitle().trim());
                popupWindow.dismiss();
                // Unlike onCreate, this URL is loaded directly, without going through setCookie.
                String url = UrlUtils.getUrl(targetUrl);
                webView.loadUrl(url);
            }
        });
        // Redraws the rows so the check mark matches the current selection when the list appears.
        orderTitleAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: leave only when the web view has no history.
        if (!webView.canGoBack()) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onFinished(WebView view, String url) {

    }



    /**
     * At 100 the progress bar and loading view are hidden; any other value, such as 40, shows both
     * and sets the bar to that value.
     */
    @Override
    public void setProgressLoading(int newProgress) {
        if (newProgress == 100) {
            myProgressBar.setVisibility(View.GONE);
            loadingview.cancel();
        } else {
            myProgressBar.setVisibility(View.VISIBLE);
            myProgressBar.setProgress(newProgress);
            loadingview.showLoading();
        }
    }

    @Override
    public void setTitle(String title) {

    }
}
