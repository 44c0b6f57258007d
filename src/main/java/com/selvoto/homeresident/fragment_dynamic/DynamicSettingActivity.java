/*
 * Shows the notify switch and a pageable list of notices. The switch starts from the notifyOnoff
 * extra, and its final state is uploaded in onDestroy. The list is backed by the presenter's own
 * list and reloaded through pull-to-refresh (page 1) or push-to-load-more (next page). A tapped
 * row asks the presenter for that notice's details.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.view.SuperSwipeRefreshLayout;
import com.selvoto.homeresident.view.ToggleButton;

public class DynamicSettingActivity extends Activity implements DynamicSettingView {


    private static final String TAG = "DynamicSettingActivity";
    private DynamicSettingPresent dynamicSettingPresent;
    /**
     * Starts as the switch is shown (notifyOnoff 0 off, any other value on), then holds the last value the user
     * toggled to. It is uploaded when the activity is destroyed.
     */
    private boolean toggleIsOn;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last page requested. It is set to 1 on create and on refresh and raised by one on each load
     * more.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_setting);

        //获取通知开关设置
        int notifyOnoff = getIntent().getExtras().getInt("notifyOnoff");
        // notifyOnoff comes from Bundle.getInt, which returns 0 for a missing key, so without the
        // extra both the flag and the switch start off.
        toggleIsOn = notifyOnoff != 0;

        ToggleButton toggleButton = findViewById(R.id.toggle_button);
        // Only 0 shows off. 1 and any other value, such as -1, show on, which agrees with
        // toggleIsOn.
        switch (notifyOnoff) {
            case 0:
                toggleButton.setToggleOn(false);
                break;
            case 1:
                toggleButton.setToggleOn(true);
                break;
            default:
                // 无数据时,默认开启
                toggleButton.setToggleOn(true);
                break;
        }
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicSettingActivity.this.finish();
            }
        });
        ListView lv = findViewById(R.id.lv);

        dynamicSettingPresent = new DynamicSettingPresent(this);
        pageIndex = 1;
        dynamicSettingPresent.loadData(pageIndex, true);

        //加载适配器
        DynamicSettingAdapter adapter = new DynamicSettingAdapter(this, R.layout.item_dynamic_setting, dynamicSettingPresent.getmBjDyncNoticeViews());
        // The adapter is built on the presenter's list object and handed back to the presenter.
        // Row taps come to this activity through userNewsListItemClick.
        adapter.setDynamicSettingView(this);
        dynamicSettingPresent.setAdapter(adapter);
        lv.setAdapter(adapter);

        // 设置切换动作
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Only the local flag changes here. Nothing is sent until onDestroy.
                toggleIsOn = on;
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.textOrange));
        swipeRefreshLayout.setOnPullRefreshListener(mOnPullRefreshListener);
        swipeRefreshLayout.setOnPushLoadMoreListener(mOnPushLoadMoreListener);
    }

    SuperSwipeRefreshLayout.OnPullRefreshListener mOnPullRefreshListener = new SuperSwipeRefreshLayout.OnPullRefreshListener() {

        @Override
        public void onRefresh() {
            pageIndex = 1;

            dynamicSettingPresent.loadData(pageIndex, true);

            // The spinner is hidden after a fixed 1000 ms, whether or not the response has
            // arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1 * 1000);

        }

        @Override
        public void onPullDistance(int distance) {

        }

        @Override
        public void onPullEnable(boolean enable) {

        }
    };

    SuperSwipeRefreshLayout.OnPushLoadMoreListener mOnPushLoadMoreListener = new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
        @Override
        public void onLoadMore() {

            // The page number rises before the request, for example from 1 to 2 on the first load
            // more after a refresh.
            pageIndex++;

            dynamicSettingPresent.loadData(pageIndex, false);

            // As with refresh, the footer is reset after 1000 ms regardless of the response.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    swipeRefreshLayout.setLoadMore(false);
                }
            }, 1 * 1000);
        }

        @Override
        public void onPushDistance(int distance) {

        }

        @Override
        public void onPushEnable(boolean enable) {

        }
    };

    @Override
    public void userNewsListItemClick(int dynId) {
        dynamicSettingPresent.toDynamicDetailActivity(dynId);
    }

    @Override
    protected void onDestroy() {

        // The switch state is sent once, on destroy, with the value from the last toggle or else
        // the initial extra.
        dynamicSettingPresent.uploadNotifyOnOrOff(toggleIsOn);
        super.onDestroy();

    }
}
