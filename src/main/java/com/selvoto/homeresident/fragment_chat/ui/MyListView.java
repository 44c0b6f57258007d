/*
 * Adds pull-to-refresh to a ListView with a four-state machine. The header is hidden by a negative
 * top padding equal to its height. A gesture is tracked only once the first row is visible. Moving
 * down shows the header at half the finger distance. Letting go past the header height moves to
 * REFRESHING and calls the listener. Letting go earlier collapses the header. The header stays
 * open until onRefreshComplete puts the state back to DONE.
 */
package com.selvoto.homeresident.fragment_chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 下拉刷新的 ListView：列表在顶部时下拉露出头部，拉过头部高度松手即刷新，
 * 刷新完成后调用 onRefreshComplete() 收起头部。加载更多由使用者的滚动监听完成。
 */
public class MyListView extends ListView {

    private static final int DONE = 0;               //头部收起
    private static final int PULL_TO_REFRESH = 1;    //下拉刷新
    private static final int RELEASE_TO_REFRESH = 2; //松开刷新
    private static final int REFRESHING = 3;         //正在刷新
    /**
     * With a header of 80px, a 100px drag gives distance 50 and PULL_TO_REFRESH, while a 160px
     * drag gives 80 and RELEASE_TO_REFRESH.
     */
    private static final int RATIO = 2;              //手指移动距离与头部露出距离之比

    private LinearLayout headView;
    private TextView tipsTextView;
    private ProgressBar progressBar;
    /**
     * The height the header takes when fully shown, used both for hiding it and as the release
     * threshold.
     */
    private int headContentHeight;

    private int state = DONE;
    private boolean isRecorded; //本次手势是否从列表顶部开始
    /**
     * The finger's y position when tracking began; all pull distances are measured from it.
     */
    private int startY;

    private OnRefreshListener refreshListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHead(context);
    }

    private void initHead(Context context) {
        int padding = DensityUtil.dip2px(context, 10);
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 20);
        headView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        tipsTextView = new TextView(context);
        tipsTextView.setText(R.string.chat_pull_to_refresh);
        tipsTextView.setPadding(padding, 0, 0, 0);
        headView.addView(tipsTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headView.setPadding(0, padding, 0, padding);
        // The header is measured with no constraints before it is attached, so its natural height
        // is known at once.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The height is never taken as less than 40dp, even if the measured height is smaller.
        headContentHeight = Math.max(headView.getMeasuredHeight(), DensityUtil.dip2px(context, 40));
        // Added with no data and as not selectable, so tapping the header does nothing.
        addHeaderView(headView, null, false);
        // The state starts as DONE, so the header starts hidden.
        changeHeaderViewByState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getFirstVisiblePosition() == 0 && !isRecorded) {
                    isRecorded = true;
                    startY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // If the list reaches the top during a drag, tracking starts at that point, so the
                // pull is measured from there and not from where the finger first touched.
                if (!isRecorded && getFirstVisiblePosition() == 0) {
                    isRecorded = true;
                    startY = tempY;
                }
                // There is no pulling without a listener, and none while a refresh is running.
                if (isRecorded && state != REFRESHING && refreshListener != null) {
                    int distance = (tempY - startY) / RATIO;
                    if (distance > 0) {
                        state = distance >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        // The top padding goes from -headContentHeight up to 0 as the distance
                        // reaches the header height, and turns positive beyond it, pushing the
                        // header further down.
                        headView.setPadding(0, distance - headContentHeight, 0, 0);
                        tipsTextView.setText(state == RELEASE_TO_REFRESH
                                ? R.string.chat_release_to_refresh : R.string.chat_pull_to_refresh);
                        progressBar.setVisibility(View.GONE);
                        // Keeping the selection at row 0 and consuming the event stops the
                        // ListView from scrolling during the pull.
                        setSelection(0);
                        return true;
                    } else if (state != DONE) {
                        state = DONE;
                        changeHeaderViewByState();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRecorded = false;
                if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
                    boolean refresh = state == RELEASE_TO_REFRESH;
                    // A release before the threshold goes straight back to DONE with no refresh.
                    state = refresh ? REFRESHING : DONE;
                    changeHeaderViewByState();
                    // 下拉手势不当作点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy made by obtain is recycled once super has handled it.
                    cancel.recycle();
                    if (refresh) {
                        onRefresh();
                    }
                    // The original UP event is consumed, so super never receives it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    // 按状态显示头部
    private void changeHeaderViewByState() {
        // While refreshing, the header is fully shown with the progress bar visible.
        if (state == REFRESHING) {
            headView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            tipsTextView.setText(R.string.chat_refreshing);
        } else {
            headView.setPadding(0, -headContentHeight, 0, 0);
            progressBar.setVisibility(View.GONE);
            tipsTextView.setText(R.string.chat_pull_to_refresh);
        }
    }

    /**
     * Until a listener is set, pulling has no effect.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新或加载完成，收起头部
     */
    public void onRefreshComplete() {
        // Resets to DONE and hides the header whatever the current state is.
        state = DONE;
        changeHeaderViewByState();
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Called on the thread that handles touch events, once for each release past the threshold.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
