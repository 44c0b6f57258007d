/*
 * Shows the resident's account screen: it inflates a layout, wires taps on the balance, coupon,
 * card, address, comment, points, payment and order entries, and asks MefragmentPresent for data,
 * which the presenter returns through showUserInfo and showOrderType. The login state comes from
 * the "islogin" preference in SPUtils and is read into isLogin in onResume and on an avatar tap.
 * When that state is false, most taps call Webview.prefetchNumber instead of opening a web page.
 * Data is reloaded 500 ms after a later resume while logged in, and after a LoginEvent whose value
 * is 1. Scrolling past 20 px fades in a second toolbar.
 */
package com.selvoto.homeresident.fragment_me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.fragment_me.bean.OrderListsBean;
import com.selvoto.homeresident.fragment_me.bean.UserInfoBean;
import com.selvoto.homeresident.fragment_order.OrderActivity_1;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.util.UrlUtils;
import com.selvoto.homeresident.view.AvatarCircleImageView;
import com.selvoto.homeresident.view.FunctionItemView;
import com.selvoto.homeresident.view.MeOrderGridView;
import com.selvoto.homeresident.view.TranslucentScrollView;
import com.selvoto.homeresident.webview.Webview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Mefragment1 extends Fragment  implements View.OnClickListener,MeView,TranslucentScrollView.OnScrollChangeListener1, Observer {
    private static final String TAG = "Mefragment1";
    private static final String fontColorRed = "#ff0000";
    private View root;
    private LinearLayout see_more;
    private AvatarCircleImageView ivAvatar;
    private TextView tvLogin;
    private TextView tvName;
    private TextView tvUserInfo;
    private ImageView ivSetting;
    private TextView tv_card_balance;
    private TextView tvMoney;
    private TextView tvCashCoupon;
    private LinearLayout ll_count;
    private TextView tvIntegral;
    private MeOrderGridView orderGridView;
    private FunctionItemView fun_for_order;
    private FunctionItemView fun_for_service;
    private FunctionItemView fun_for_acceptance;
    private FunctionItemView fun_for_conment;
    private FunctionItemView fun_cash_coupon;
    private FunctionItemView fun_vipcard;
    private FunctionItemView fun_address;
    private FunctionItemView fun_evaluate;
    private FunctionItemView fun_payments;
    private TranslucentScrollView scrollView;
    private MefragmentPresent present;
    /**
     * Filled from the "islogin" preference in onResume, and again on an avatar tap. The order
     * shortcuts and most onClick branches choose between a web page and prefetchNumber based on
     * it.
     */
    private Boolean isLogin;
    private TextView tvTitle;
    private ImageView ivSetting1;
    private Toolbar toolbar;
    /**
     * Scroll distance in pixels over which the toolbar fades in. initView sets it from
     * DensityUtil.dip2px(20.0f), and onScrollChanged divides by it.
     */
    private int toolbarHeight;
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only to delay
     * loadData by 500 ms.
     */
    private Handler handler = new Handler();
    /**
     * Fragment-owned copy of the order types that showOrderType refills. It is an ArrayList so
     * that it can go into a Bundle through putParcelableArrayList.
     */
    private ArrayList<OrderListsBean> orderList = new ArrayList<>();
    /**
     * False until the first onResume, so that the first resume does not repeat the loadData that
     * initView already started.
     */
    private boolean notFirst;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_me1, null);
        // Any failure while registering, building the presenter or binding views is logged and
        // swallowed, so root is still returned, possibly with some listeners not set.
        try{
            // Registers for login events so that update() reloads the data once a login succeeds;
            // onDestroyView removes it again.
            LoginEvent.getInstance().addObserver(this);
            present = new MefragmentPresent(getContext());
            // setView must come before initView, because initView ends with loadData, whose
            // callback calls into the view.
            present.setView(this);
            initView();
        }catch (Throwable e){
            DebugUtil.printException(e);
        }
        return root;
    }

    private void initView(){
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvLogin = root.findViewById(R.id.tv_login);
        tvName = root.findViewById(R.id.tv_name);
        tvUserInfo = root.findViewById(R.id.tv_user_info);
        ivSetting = root.findViewById(R.id.iv_setting);
        tv_card_balance = root.findViewById(R.id.tv_card_balance);
        tvMoney = root.findViewById(R.id.tv_money);
        tvCashCoupon = root.findViewById(R.id.tv_cash);
        ll_count = root.findViewById(R.id.ll_count);
        tvIntegral = root.findViewById(R.id.tv_integral);
        orderGridView = root.findViewById(R.id.view_grid);
        scrollView = root.findViewById(R.id.scrollView);
        fun_for_order = root.findViewById(R.id.fun_for_order);
        fun_for_service = root.findViewById(R.id.fun_for_service);
        fun_for_acceptance = root.findViewById(R.id.fun_for_acceptance);
        fun_for_conment = root.findViewById(R.id.fun_for_conment);

        LinearLayout  llCashCoupon = root.findViewById(R.id.ll_CASH_COUPON);
        LinearLayout  llCard = root.findViewById(R.id.ll_card);
        LinearLayout  llAddress = root.findViewById(R.id.ll_address);
        LinearLayout  llComment = root.findViewById(R.id.ll_comment);
        LinearLayout  llIntegral = root.findViewById(R.id.ll_integral);
        LinearLayout  llPayment = root.findViewById(R.id.ll_payment);
        tvTitle = root.findViewById(R.id.tv_title);
        ivSetting1 = root.findViewById(R.id.iv_setting1);
        toolbar = root.findViewById(R.id.toolbar);
        // A failure here is logged and swallowed, and initView carries on to the listener setup
        // below.
        try{
            see_more = root.findViewById(R.id.see_more);
            scrollView.setOnScrollChangeListener1(this);
        }catch (Throwable e){
            DebugUtil.printException(e);
        }

        // The four order shortcuts open the orders page on tabs 1 to 4: order is 1, service 2,
        // acceptance 3 and comment 4. When the user is not logged in, each one calls
        // prefetchNumber with -1 instead.
        fun_for_order.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    Webview.prefetchNumber(getActivity(), -1);
                } else {
                    Webview.navToWebView(getActivity(), "/weixin/toOrdersMain.do?tabN=1");
                }
            }
        });
        fun_for_acceptance.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    Webview.prefetchNumber(getActivity(), -1);
                } else {
                    Webview.navToWebView(getActivity(), "/weixin/toOrdersMain.do?tabN=3");
                }

            }
        });
        fun_for_conment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    Webview.prefetchNumber(getActivity(), -1);
                } else {
                    Webview.navToWebView(getActivity(), "/weixin/toOrdersMain.do?tabN=4");
                }

            }
        });
        fun_for_service.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    Webview.prefetchNumber(getActivity(), -1);
                } else {
                    Webview.navToWebView(getActivity(), "/weixin/toOrdersMain.do?tabN=2");
                }
            }
        });
        see_more.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivSetting1.setOnClickListener(this);
        tvUserInfo.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        ll_count.setOnClickListener(this);
        llCashCoupon.setOnClickListener(this);
        llCard.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llIntegral.setOnClickListener(this);
        llPayment.setOnClickListener(this);
        toolbarHeight = DensityUtil.dip2px(getContext(),20.0f);
        // Starts the first fetch. onResume skips its reload on this pass because notFirst is still
        // false.
        present.loadData();
    }

    @Override
    public void onResume() {
        // Reread on every resume so that a login or logout made on another screen is picked up
        // here.
        isLogin = (Boolean) SPUtils.get(getContext(), "islogin", false);
        // Example: on the first show while logged in, notFirst is false, so nothing is posted
        // because initView already loaded. When the user returns later while still logged in, the
        // data reloads after 500 ms.
        if (isLogin&&notFirst) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    present.loadData();
                }
            }, 500);
        }
        notFirst = true;
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in onCreateView, so update stops being called once the
        // view is gone.
        LoginEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One handler for every view registered in initView. The tv_login and avatar branches pass
        // 4 to prefetchNumber, while the logged-out branches elsewhere pass -1.
        switch (v.getId()) {
            case R.id.tv_login:
                Webview.prefetchNumber(getActivity(), 4);
                break;
            case R.id.iv_avatar:
                // Read fresh from preferences rather than relying on the value from onResume. Only
                // a logged-out tap does anything here.
                isLogin = (Boolean) SPUtils.get(getContext(), "islogin", false);
                if (!isLogin) {
                    Webview.prefetchNumber(getActivity(), 4);
                }
                break;
            case R.id.iv_setting:
            case R.id.iv_setting1:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_info:
                // This stays null until a response with rtncode "200" has been parsed, and until
                // then the tap does nothing.
                UserInfoBean.ResidentBean resident = present.getResident();
                if (resident != null) {
                    intent = new Intent(getActivity(), MeUserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ResidentBean", resident);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.ll_count:
                if (isLogin) {
                    Webview.navToWebView(getContext(), "weixin/wxpay/torecharge.do");
                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
            case R.id.ll_CASH_COUPON:
                if (isLogin) {
                    Webview.navToWebView(getContext(), "weixin/queryMyCoupons.do");
                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
            case R.id.ll_card:
                if (isLogin) {
                    Webview.navToWebView(getActivity(), "weixin/membership/tomymemcardlist.do");

                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
            case R.id.ll_address:
                if (isLogin) {
                    Webview.navToWebView(getActivity(), "weixin/toresdaddresses.do?fromPage=user_details");
                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
            case R.id.ll_comment:
                if (isLogin) {
                    Webview.navToWebView(getActivity(), "weixin/resdcomments.do?level=2");
                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
            case R.id.ll_integral:
                // This branch does not check isLogin. It needs only a loaded extendMap, which the
                // presenter resets to null at the start of every response, so the user is asked to
                // retry until data arrives.
                UserInfoBean.ExtendMapBean extendMap = present.getExtendMap();
                if (extendMap!=null) {
                    Webview.navToWebView(getActivity(), "weixin/servicer/dynamic/dynamic_integral.html?userScore=" + extendMap.getDyncScore());
                }else{
                    Toast.makeText(getContext(), "请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_payment:
                if (isLogin) {
                    Webview.navToWebView(getActivity(), "weixin/listresdfundflows.do");
                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
            case R.id.see_more:
                if (isLogin) {
                    // an empty list makes toOrderActivity show its error toast
                    toOrderActivity(orderList.isEmpty() ? "" : orderList.get(0).getIconTitle().trim());
                } else {
                    Webview.prefetchNumber(getActivity(), -1);
                }
                break;
        }

    }

    /**
     * Checks the stored login flag itself rather than isLogin. It hands the whole orderList and
     * the chosen type to OrderActivity_1 under the keys "OrderListsBean" and "orderType".
     */
    private void toOrderActivity(String type) {
        if ((Boolean) SPUtils.get(getContext(), "islogin", false)) {
            if (orderList == null || orderList.size() == 0) {
                Toast.makeText(getContext(), "数据出现异常，请重启应用程序", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getContext(), OrderActivity_1.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("OrderListsBean", orderList);
            bundle.putString("orderType", type);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Webview.prefetchNumber(getActivity(), -1);
        }
    }

    @Override
    public void showUserInfo(UserInfoBean.ResidentBean resident, UserInfoBean.ExtendMapBean extendMap) {
        // Falls back to the account when the name is null. The avatar is loaded through Picasso
        // only when a head picture path exists; otherwise the current image stays.
        tvName.setText(resident.getName() == null ? resident.getAccount() : resident.getName());
        if (resident.getHeadpic() != null) {
            Picasso.with(getContext()).load(UrlUtils.getUrl(resident.getHeadpic())).into(ivAvatar);
        }
        tvLogin.setVisibility(View.GONE);
        tvName.setVisibility(View.VISIBLE);
        tvUserInfo.setVisibility(View.VISIBLE);
        tvMoney.setText(resident.getBalance() + "元");
        // The coupon count is wrapped in a font tag so that Html.fromHtml draws it in red before
        // the unit, for example 3 becomes <font color="#ff0000">3</font>张.
        String couponstr = "<font color=\"" + fontColorRed + "\">" + resident.getCoupons() + "</font>" + "张";
        tvCashCoupon.setText(Html.fromHtml(couponstr));
        tv_card_balance.setText(extendMap.getCardBalance() + "元");
        // The counts arrive as strings. An empty value skips setNum; "0" hides the badge.
        if (!extendMap.getNotpaiedNum().equals("")) {
            fun_for_order.setNum(extendMap.getNotpaiedNum());
        }
        if (!extendMap.getWaitServNum().equals("")) {
            fun_for_service.setNum(extendMap.getWaitServNum());
        }
        if (!extendMap.getYanshouNum().equals("")) {
            fun_for_acceptance.setNum(extendMap.getYanshouNum());
        }
        if (!extendMap.getCmtNum().equals("")) {
            fun_for_conment.setNum(extendMap.getCmtNum());
        }
        // The "" + prefix turns the score into text, so a numeric score is not passed to the
        // setText overload that takes a string resource id.
        try {
            tvIntegral.setText("" + extendMap.getDyncScore());
        } catch (Exception e) {
            DebugUtil.printException(e);
        }
    }

    @Override
    public void showOrderType(List<OrderListsBean> orderLists) {
        try{
            // Cleared first so that a reload replaces the items instead of appending to them. The
            // items are then copied into the fragment's own list.
            orderList.clear();
            for (int i=0; i<orderLists.size(); i++){
                orderList.add(orderLists.get(i));
            }
            orderGridView.setData(orderList);
            // The listener is set again on each reload. The position indexes orderList, the same
            // list given to the grid.
            orderGridView.setItemClickListener(new MeOrderGridView.ItemClickListener() {
                @Override
                public void OnItemClicked(int position) {
                    String type = orderList.get(position).getIconTitle();
                    toOrderActivity(type.trim());
                }
            });
        }catch (Throwable e){
            DebugUtil.printException(e);
        }
    }

    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At 20 px of scroll or less the toolbar is hidden. Above that, the toolbar, the title and
        // the second settings icon share the alpha y / toolbarHeight; for example, with
        // toolbarHeight 40 and y 30 the alpha is 0.75.
        if(y > 20 ) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(y / (toolbarHeight * 1.0f));
            tvTitle.setAlpha(y / (toolbarHeight * 1.0f));
            ivSetting1.setAlpha(y / (toolbarHeight * 1.0f));
        }else if (y<=20) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only LoginEvent notifications are handled, and their arg is cast to Integer.
        if (o instanceof LoginEvent){
            Integer eventType = (Integer)arg;
            // 1 means the login succeeded
            if (eventType.intValue() == 1) {
                Log.e(TAG, "-----登陆监听---");
                // Uses the same 500 ms delayed loadData as onResume.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        present.loadData();
                    }
                }, 500);
            }
        }
    }
}
