/*
 * Shows the first order entry from the user's info as a web page inside a tab. Every onResume
 * requests user info; a reply with rtncode "200" keeps only the first order entry, builds its URL
 * into mUrl and calls init. init sets up the web view, loads the page with cookies and routes the
 * hardware back key to the web history. After each page loads, onFinished compares the page URL
 * with mUrl to choose between showing the back and close icons or the host activity's bottom bar.
 */
package com.selvoto.homeresident.fragment_order;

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

import com.google.gson.Gson;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_me.MeHttpService;
import com.selvoto.homeresident.fragment_me.bean.OrderListsBean;
import com.selvoto.homeresident.fragment_me.bean.UserInfoBean;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.UrlUtils;
import com.selvoto.homeresident.view.LoadingView;
import com.selvoto.homeresident.webview.MyWebChromeClient;
import com.selvoto.homeresident.webview.MyWebViewClient;
import com.selvoto.homeresident.webview.OnPageFinishedListener;
import com.selvoto.homeresident.webview.WebChromeClientInterface;
import com.selvoto.homeresident.webview.WebViewSetting;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单页面
 */
public class Orderfragment extends Fragment implements View.OnClickListener,
		OnPageFinishedListener, WebChromeClientInterface {

	private static final String TAG = "Orderfragment";
	private WebView webView;
	/**
	 * Base address of the first order entry; onFinished treats a page with exactly this URL as the
	 * home page.
	 */
	private String mUrl;
	/**
	 * Address returned by setCookie and loaded by init; the close icon reloads it.
	 */
	private String webviewUrl;
	private ImageView ivBack;
	private ImageView ivClose;
	private LoadingView loadingview;
	private ProgressBar myProgressBar;
	private View root;
	private List<OrderListsBean> orderListsBean;
	/**
	 * Bottom bar taken from the host activity, not from this fragment's layout.
	 */
	private LinearLayout bottom;
	private TextView tvTitle;
	private Handler handler = new Handler();
	//popuwindow半透明遮罩
	private View mask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception while finding views is only printed, and root is still returned.
		try {
			root = inflater.inflate(R.layout.activity_order, null);

			//id获取
			webView = root.findViewById(R.id.webView);
			tvTitle = root.findViewById(R.id.tv_title);
			ivBack = root.findViewById(R.id.iv_back);
			ivClose = root.findViewById(R.id.iv_close);
			myProgressBar = root.findViewById(R.id.myProgressBar);
			loadingview = root.findViewById(R.id.view_loading);
			bottom = getActivity().findViewById(R.id.bottom);
			mask = root.findViewById(R.id.mask);

			//点击事件
			ivBack.setOnClickListener(this);
			ivClose.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the tab requests user info again and, on
		// success, runs init again and reloads the start page.
		loadData();
	}

	public void loadData() {
		RetrofitServiceManager retrofitServiceManager = RetrofitServiceManager.getInstance(getActivity());
		MeHttpService httpService = retrofitServiceManager.create(MeHttpService.class);
		Call<String> call = httpService.getUserInfo();
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// Cleared before parsing so a failed or non-200 reply leaves no stale list; an
				// empty body returns right after this.
				orderListsBean = null;
				String body = response.body();
				if (body == null) return;
				try {
					JSONObject jsonObject = new JSONObject(body);
					String rtncode = jsonObject.getString("rtncode");
					// Only an rtncode of "200" goes on to parsing; other codes end here, and a
					// missing rtncode key or bad JSON throws into the catch, so nothing is loaded.
					if ("200".equals(rtncode)) {
						Gson gson = new Gson();
						UserInfoBean userInfoBean = gson.fromJson(body, UserInfoBean.class);
						orderListsBean = userInfoBean.getOrderLists();
						if (orderListsBean != null && orderListsBean.size() > 0) {
							//只保留第一个
							OrderListsBean listsBean = orderListsBean.get(0);

							// The first entry is kept in a local before clear, so a list of three
							// entries ends up holding just that one.
							if (orderListsBean.size() > 1) {
								//先清除集合再add
								orderListsBean.clear();
								orderListsBean.add(listsBean);
							}
							String targetUrl = listsBean.getTargetUrl();
							mUrl = UrlUtils.getUrl(targetUrl);

							// init runs only when at least one entry exists and mUrl has been set.
							init();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Network failures are ignored, leaving the current page and URLs unchanged.
			@Override
			public void onFailure(Call<String> call, Throwable t) {
			}
		});
	}

	/**
	 * Needs mUrl already set. The clients are attached before loadUrl so the first page already
	 * reports its progress and its finish to this fragment.
	 */
	private void init() {
		//初始化webview,给WebView添加设置
		WebViewSetting.addWebViewSetting(webView);
		webviewUrl = WebViewSetting.setCookie(mUrl, getActivity());
		MyWebViewClient webViewClient = new MyWebViewClient(getActivity(), webView, false);
		webViewClient.setOnPageFinishedListener(this);
		webView.setWebViewClient(webViewClient);
		//webview加载进度监听
		MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
		webView.setWebChromeClient(webChromeClient);

		webView.loadUrl(webviewUrl);

		//监听返回键的点击事件
		webView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {   //表示按返回键
					webView.goBack();
					return true;    //已处理
				}
				return false;
			}
		});
	}

	/**
	 * 处理返回和关闭按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		// onFinished makes the back icon visible only when the web view can go back; close reloads
		// webviewUrl from the last init.
		switch (v.getId()) {
		case R.id.iv_back:
			//直接返回到上一个网页
			webView.goBack();
			break;
		case R.id.iv_close:
			//回到初始页面
			webView.loadUrl(webviewUrl);
			break;
		}
	}

	/**
	 * 页面加载完成后,根据是否为首页切换返回、关闭按钮和底部栏的显示
	 */

	@Override
	public void onFinished(WebView view, String url) {

		// The catch keeps any failure in these view updates from escaping the page-finished
		// callback.
		try {
			//隐藏半透明遮罩
			mask.setVisibility(View.GONE);

			// If mUrl is page A and the user opens page B from it, canGoBack is true and B
			// differs, so back and close show and the bottom bar hides; going back to A takes the
			// second branch. A different URL with no history matches neither branch and leaves
			// visibility as it was.
			if (view.canGoBack() && !mUrl.equals(url)) {
				//显示返回和关闭
				ivBack.setVisibility(View.VISIBLE);
				ivClose.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			} else if (mUrl.equals(url)) {
				//共同隐藏返回和关闭
				bottom.setVisibility(View.VISIBLE);
				ivBack.setVisibility(View.GONE);
				ivClose.setVisibility(View.GONE);
			}
			// The title bar follows each loaded page's own title.
			String webTitle = view.getTitle();
			tvTitle.setText(webTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle(String title) {
	}

	/**
	 * At 100 the progress bar and loading view are hidden; any other value shows both and sets the
	 * bar to that value.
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
}
