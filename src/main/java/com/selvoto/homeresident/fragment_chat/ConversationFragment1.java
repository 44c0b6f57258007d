/*
 * Shows a chat tab whose only built content is a header row for online customer service. Tapping
 * the header either opens the customer-service chat activity with the stored service phone and
 * user id, or posts an event to the bus when the stored login flag is false. The inflated root is
 * cached in a field, so onCreateView builds the header and sets the listeners only on its first
 * call and returns the same view afterwards. A pull-to-refresh and each onResume both end in
 * refresh(), which here only logs.
 */
package com.selvoto.homeresident.fragment_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jxccp.im.chat.common.entity.JXCustomerConfig;
import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.ui.view.JXInitActivity;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_chat.presentation.viewfeatures.ConversationView;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.SuperSwipeRefreshLayout;
import com.selvoto.homeresident.webview.RefreshFragmentBean;

import org.greenrobot.eventbus.EventBus;

public class ConversationFragment1 extends Fragment implements ConversationView {
    private final String TAG = "ConversationFragment";
    private LinearLayout llContent;
    /**
     * Root view built on the first onCreateView and returned unchanged by every later call for
     * this fragment instance.
     */
    private View view;
    private SuperSwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is already cached, all setup below is skipped, so llContent keeps exactly
        // one header and no second set of listeners is attached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conversation1, container, false);
            llContent = view.findViewById(R.id.ll_content);
            // The header is built in code, not inflated. It is added to llContent only after its
            // click listener is attached.
            LinearLayout llHead = setListViewHead();
            llHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the stored value is a Boolean, the same type as the false
                    // fallback passed in.
                    boolean islogin = (boolean) SPUtils.get(getActivity(), "islogin", false);
                    if (islogin) {
                        Intent intent = new Intent(getContext(), JXInitActivity.class);
                        // The phone and id reach the chat screen two ways: as intent extras, and
                        // through a customer config set on the chat SDK's shared instance.
                        String servicesPhone = (String) SPUtils.get(getActivity(), "service_phone", "000-00000000");
                        String cid = (String) SPUtils.get(getActivity(), "user_id", "");
                        intent.putExtra("servicesPhone", servicesPhone);
                        intent.putExtra("cid", cid);
                        Log.e(TAG, "onClick: cid" + cid);
                        // The config is set on the shared instance before startActivity, so it is
                        // already in place when the activity is launched.
                        JXCustomerConfig config = new JXCustomerConfig();
                        config.setCid(cid);
                        config.setMobile(servicesPhone);
                        JXImManager.Config.getInstance().setCustomerConfig(config);
                        startActivity(intent);
                    } else {
                        // not logged in: ask the host to switch to the login page
                        EventBus.getDefault().post(new RefreshFragmentBean(100));
                    }
                }
            });
            llContent.addView(llHead);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
            swipeRefreshLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.textOrange));
            swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                @Override
                public void onRefresh() {
                    // new Handler() binds to the Looper of the thread running onRefresh. After a
                    // fixed 2000 ms the spinner is stopped and refresh() runs on that thread;
                    // nothing is loaded during the wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            refresh();
                        }
                    }, 2000);
                }

                @Override
                public void onPullDistance(int distance) {
                    System.out.println("debug:distance = " + distance);
                }

                @Override
                public void onPullEnable(boolean enable) {

                }
            });
        }
        return view;
    }

    /**
     * Builds the header as a horizontal row: a 50dp circular avatar, then a vertical column with a
     * title and a subtitle. The 10dp padding value is reused as the left margin of both text lines
     * so that they start at the same offset from the avatar.
     */
    private LinearLayout setListViewHead() {
        LinearLayout llHead = new LinearLayout(getContext());
        AbsListView.LayoutParams layoutParamsHead = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llHead.setGravity(Gravity.CENTER_VERTICAL);
        llHead.setOrientation(LinearLayout.HORIZONTAL);
        llHead.setBackgroundColor(getResources().getColor(R.color.textWhite));
        int padding = DensityUtil.dip2px(getContext(), 10);
        llHead.setPadding(padding, padding, padding, padding);
        llHead.setLayoutParams(layoutParamsHead);
        CircleImageView civ = new CircleImageView(getContext(), null);
        LinearLayout.LayoutParams civParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50));
        civ.setLayoutParams(civParams);
        civ.setImageDrawable(getResources().getDrawable(R.drawable.guanjia));
        llHead.addView(civ);

        LinearLayout llText = new LinearLayout(getContext());
        // MATCH_PARENT inside the horizontal row gives this column the width left over after the
        // avatar, which was added first.
        LinearLayout.LayoutParams llTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llText.setGravity(Gravity.CENTER_VERTICAL);
        llText.setOrientation(LinearLayout.VERTICAL);
        llText.setLayoutParams(llTextParams);
        TextView tvTitle = new TextView(getContext());
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleParams.setMargins(padding, 0, 0, 0);
        tvTitle.setText("e家帮在线客服");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setLayoutParams(tvTitleParams);
        llText.addView(tvTitle);
        TextView tvSubtitle = new TextView(getContext());
        LinearLayout.LayoutParams tvSubtitleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The subtitle gets the same left margin as the title plus a 3dp gap above it.
        tvSubtitleParams.setMargins(padding, DensityUtil.dip2px(getContext(), 3), 0, 0);
        tvSubtitle.setText("有问题找在线客服，随时为您服务");
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSubtitle.setTextColor(getResources().getColor(R.color.text_gray1));
        tvSubtitle.setLayoutParams(tvSubtitleParams);
        llText.addView(tvSubtitle);
        Log.e(TAG, "setListViewHead: " + llText.getChildCount());
        llHead.addView(llText);
        return llHead;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when the tab is shown again, not only after a pull.
        refresh();
    }

    @Override
    public void refresh() {
        Log.e(TAG, "refresh: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
