/*
 * Shows a paged list of dynamics for one servicer id, taken from the "serviced_id" intent extra,
 * under a shared list header. onCreate builds DynamicAssistantPresent and a DynamicAdapter from
 * the presenter's list, and gives the adapter back to the presenter. The activity serves as the
 * DynamicContract.View for both, opening comment popups, detail pages, web pages, images and
 * reviewer dialogs. The shared pageIndex is reset to 1 by resume and pull-to-refresh, which pass
 * true to initData, and is raised by push load-more, which passes false. The complaint and inquiry
 * buttons forward the same id to their own screens.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResdSettingBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResidentMinBean;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.DynamicPopupWindow;
import com.selvoto.homeresident.view.DynamicReviewerInfo;
import com.selvoto.homeresident.view.SuperSwipeRefreshLayout;
import com.selvoto.homeresident.webview.Webview;
import com.squareup.picasso.Picasso;

/**
 * 动态助手
 */

public class DynamicAssistantActivity extends FragmentActivity implements DynamicContract.View {
    private static final String TAG = "DynamicAssistantActivit";
    private ListView listview;
    /**
     * Holds the list that the adapter shows and that commentDetail and makeGood index by position;
     * null if onCreate returned early.
     */
    private DynamicAssistantPresent present;
    //head
    private View head;
    private ImageView ivMakeComplains;
    private ImageView ivInquire;
    private TextView usernick;
    /**
     * A missing extra makes servicerId null. Null is not equal to "-1", so setup continues.
     */
    private String servicerId = "-1";//商户或管理机构resident id
    private DynamicAdapter dynamicAdapter;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * One-based page number of the last page requested.
     */
    private int pageIndex;
    /**
     * Only set to false in this class, so onResume's check always passes once a presenter exists.
     */
    private boolean isInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_assistant);
        listview = findViewById(R.id.listview);
        // The header is added before setAdapter, because on Android releases before 4.4 ListView
        // rejects headers added after an adapter is set.
        head = getLayoutInflater().inflate(R.layout.fragment_dynamic1_listview_head, null);
        ImageView ivUsernameEdit = head.findViewById(R.id.iv_username_edit);
        // The edit icon of the shared header layout is hidden on this screen.
        ivUsernameEdit.setVisibility(View.GONE);
        listview.addHeaderView(head);
        servicerId = getIntent().getStringExtra("serviced_id");
        // Returning here leaves present, dynamicAdapter, both buttons and swipeRefreshLayout null,
        // so later code that touches them must check for that.
        if ("-1".equals(servicerId)) {
            return;
        }
        present = new DynamicAssistantPresent(this, this);
        pageIndex = 1;
        // Loads page 1 before the adapter exists; the adapter is built afterwards from the list
        // getmBjDyncCmtViews returns.
        present.initData(servicerId, pageIndex, true);
        dynamicAdapter = new DynamicAdapter(this, R.layout.item_dynamic, present.getmBjDyncCmtViews());
        present.setAdapter(dynamicAdapter);
        // Registers this activity as the adapter's DynamicContractView, so item actions can reach
        // the contract methods below.
        dynamicAdapter.setDynamicContractView(this);
        listview.setAdapter(dynamicAdapter);
        ivMakeComplains = findViewById(R.id.iv_make_complains);
        ivInquire = findViewById(R.id.iv_inquire);
        //发起投诉
        ivMakeComplains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicAssistantActivity.this, DynamicComplainActivity.class);
                // Uses the same extra key this activity reads, so the next screen receives the id
                // unchanged.
                intent.putExtra("serviced_id", servicerId);
                startActivity(intent);
            }
        });
        //发起咨询
        ivInquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicAssistantActivity.this, DynamicInquireAcicity.class);
                intent.putExtra("serviced_id", servicerId);
                startActivity(intent);
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.textOrange));
        //添加下拉刷新的监听
        swipeRefreshLayout.setOnPullRefreshListener(mOnPullRefreshListener);
        //添加上拉加载的监听
        swipeRefreshLayout.setOnPushLoadMoreListener(mOnPushLoadMoreListener);
        // Because isInit stays false, the first onResume right after this also calls initData for
        // page 1.
        isInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // present 在 servicerId 为 "-1" 时未创建
        if (!isInit && present != null) {
            // Paging starts again from page 1, so a later load-more asks for page 2.
            pageIndex = 1;
            present.initData(servicerId, pageIndex, true);
        }
    }

    /**
     * 下拉刷新监听
     */
    SuperSwipeRefreshLayout.OnPullRefreshListener mOnPullRefreshListener = new SuperSwipeRefreshLayout.OnPullRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh always restarts paging, so the next load-more asks for page 2.
            pageIndex = 1;
            present.initData(servicerId, pageIndex, true);
            //这里的逻辑有缺陷，还是得等待服务返回(这里只适合模拟网络慢的情况)
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000L);
        }

        @Override
        public void onPullDistance(int distance) {
            Log.e(TAG, "debug:distance = " + distance);
        }

        @Override
        public void onPullEnable(boolean enable) {
        }

    };

    /**
     * 上拉加载更多监听
     */
    SuperSwipeRefreshLayout.OnPushLoadMoreListener mOnPushLoadMoreListener = new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Raised before the request: after a refresh, successive load-mores ask for pages 2, 3
            // and so on. The false flag is what separates these calls from refresh calls.
            pageIndex = pageIndex + 1;
            present.initData(servicerId, pageIndex, false);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Hides the load-more indicator after a fixed 1000 ms, the same way refresh
                    // hides its spinner.
                    swipeRefreshLayout.setLoadMore(false);
                }
            }, 1000L);

        }

        @Override
        public void onPushDistance(int distance) {

        }

        @Override
        public void onPushEnable(boolean enable) {
        }
    };

    @Override
    public void setUserInfo(ResdSettingBean resdSettingBean) {
        // The avatar path comes from SPUtils under "user_avatar" with a String default, so get
        // returns a String and the cast holds. The nick comes from the bean instead.
        String userAvatar = (String) SPUtils.get(this, "user_avatar", "");
        CircleImageView userAvatarImage = head.findViewById(R.id.cv_user_avatar);
        // R.drawable.head is shown when loading the combined URL fails.
        Picasso.with(this).load(BaseUrl.BASE_URL + userAvatar).error(R.drawable.head).into(userAvatarImage);
        usernick = head.findViewById(R.id.tv_name);
        usernick.setText(resdSettingBean.getNick());
    }

    @Override
    public void setNick(String nick) {

    }

    @Override
    public void reviewerInfo(ResidentMinBean bean) {
        DynamicReviewerInfo dynamicReviewerInfo = new DynamicReviewerInfo();
        Bundle bundle = new Bundle();
        // The reviewer dialog reads the bean back from its arguments under the key "residentMin".
        bundle.putParcelable("residentMin", bean);
        dynamicReviewerInfo.setArguments(bundle);
        dynamicReviewerInfo.show(getSupportFragmentManager(), "DynamicReviewerInfo");
    }

    @Override
    public void commentDetail(int position) {
        // position indexes the presenter's list directly; a position outside it throws, and only a
        // null element is caught below.
        BjDyncCmtViewsBean bjDyncCmtViewsBean = present.getmBjDyncCmtViews().get(position);
        if (bjDyncCmtViewsBean == null) {
            return;
        }
        //跳转至 DynamicDetailActvity
        DynamicDetailActvity.navToDynamicDetailActvity(this, bjDyncCmtViewsBean);
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void addNewsNotice(String title) {

    }

    @Override
    public void commentedInfo(int servicerId) {

    }

    @Override
    public void announcementDetails(String data_url) {
        // The URL is passed on as given, with no base prefix added.
        Webview.navToWebView(this, data_url);
    }

    @Override
    public void showBigImage(String[] images, int position) {
        //显示大图
        if (images == null) {
            return;
        }

        // position is passed through as the index of the image to show first.
        DynamicImageActivity.navToDynamicImageActivity(images, position, this);
    }

    @Override
    public void showData() {

    }

    @Override
    public void makeComment(final int position, final String rid, final String replyName, final boolean isReplyUser) {
        final DynamicPopupWindow popupWindow = new DynamicPopupWindow(this);
        // The popup is anchored to the bottom of the list view.
        popupWindow.showAtLocation(listview, Gravity.BOTTOM, 0, 0);
        View contentView = popupWindow.getContentView();
        final EditText editText = contentView.findViewById(R.id.edit);
        if (isReplyUser) {
            // The reply hint appears only when replying to a user; otherwise the layout's own hint
            // stays.
            editText.setHint("对" + replyName + "回复");
        }
        // The listener is never removed, so the soft keyboard is requested again on each layout
        // pass of the edit text's view tree.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0); //显示键盘
            }
        });
        ImageView ivSend = contentView.findViewById(R.id.iv_send);
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, even when empty, and the popup closes right after the
                // upload call returns.
                present.uploadReply(position, rid, editText.getText().toString(), isReplyUser);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void loadMoreComment(int position) {
        present.loadMoreComment(position);
    }

    @Override
    public void makeGood(int position) {
        BjDyncCmtViewsBean bjDyncCmtViewsBean = present.getmBjDyncCmtViews().get(position);
        // The like is sent with the item's dynId as a string, the constant 1 and the list
        // position.
        present.uploadLikes(String.valueOf(bjDyncCmtViewsBean.getBjDynamicCmt().getDynId()), 1, position);
    }

    /**
     * Callable only after onCreate got past the "-1" check; before that ivInquire is null.
     */
    public void setImageButtonInquireGone() {
        ivInquire.setVisibility(View.GONE);
    }

    public void setImageButtonComplainGone() {

        // As with the inquiry button, ivMakeComplains exists only when onCreate did not return
        // early.
        ivMakeComplains.setVisibility(View.GONE);
    }
}
