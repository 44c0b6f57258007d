/*
 * Wraps one scrollable child and adds two bars built in code, a header above it and a footer
 * below, which slide into view when the user drags past the child's top or bottom. checkDrag
 * decides whether a drag belongs to this layout, onTouchEvent turns the drag into pullOffset or
 * pushOffset and notifies the listeners, and onLayout moves the child and bars by those offsets
 * after each requestLayout. A release at or past barHeight switches to the refreshing or loadMore
 * state, which blocks further touches until the caller clears it.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.homeresident.util.DensityUtil;

/**
 * 下拉刷新 / 上拉加载更多容器, 包住一个可滚动的子控件 (ListView、ScrollView 等)。
 * 子控件滚到顶部后继续下拉, 超过头部高度松手即刷新 (OnPullRefreshListener.onRefresh);
 * 滚到底部后继续上拉, 超过尾部高度松手即加载更多 (OnPushLoadMoreListener.onLoadMore)。
 * 结束时由调用方 setRefreshing(false) / setLoadMore(false) 收起。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * The drag distance is halved before it becomes an offset, so the finger must travel twice
     * barHeight to arm a refresh.
     */
    private static final float DRAG_RATE = 0.5f; //拖动阻尼

    /**
     * The one child that is neither the header nor the footer. ensureTarget finds it lazily
     * because the content child is added after the constructor has added the bars.
     */
    private View mTarget;
    private final LinearLayout headerView;
    private final LinearLayout footerView;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private final TextView headerText;
    private final TextView footerText;
    /**
     * The value is DensityUtil.dip2px(50), and drag offsets are clamped to twice this.
     */
    private final int barHeight; //头部、尾部高度, 也是触发距离
    private final int touchSlop;

    private int pullOffset; //头部露出的高度
    private int pushOffset; //尾部露出的高度
    private boolean refreshing;
    private boolean loadMore;
    /**
     * Set when checkDrag claims a gesture. At most one is true at a time, and both are reset on
     * DOWN, UP and CANCEL.
     */
    private boolean isPulling;
    private boolean isPushing;
    /**
     * These record whether the current offset has reached barHeight, so the prompt text and
     * onPullEnable/onPushEnable change only when that threshold is crossed, not on every move.
     */
    private boolean pullEnable;
    private boolean pushEnable;
    /**
     * initialDownY is where the finger went down; initialMotionY is the point drag distance is
     * counted from, shifted by touchSlop so the bar starts at 0 instead of jumping.
     */
    private float initialDownY;
    private float initialMotionY;

    private OnPullRefreshListener mOnPullRefreshListener;
    private OnPushLoadMoreListener mOnPushLoadMoreListener;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement smaller than the system touch slop counts as a tap, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = DensityUtil.dip2px(context, 50);

        headerView = createBar(context);
        // getChildAt(0) and getChildAt(1) rely on createBar adding the progress bar first and the
        // text second.
        headerProgress = (ProgressBar) headerView.getChildAt(0);
        headerText = (TextView) headerView.getChildAt(1);
        headerText.setText("下拉刷新");
        footerView = createBar(context);
        footerProgress = (ProgressBar) footerView.getChildAt(0);
        footerText = (TextView) footerView.getChildAt(1);
        footerText.setText("上拉加载更多");
        // The header and footer become children 0 and 1; ensureTarget skips both when it picks the
        // content child.
        addView(headerView);
        addView(footerView);
    }

    /**
     * 头部/尾部: 一个转圈进度条加一行提示文字
     */
    private LinearLayout createBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 24);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.setMargins(0, 0, DensityUtil.dip2px(context, 8), 0);
        progressBar.setLayoutParams(progressParams);
        progressBar.setVisibility(GONE);
        bar.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        bar.addView(textView);
        return bar;
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mOnPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mOnPushLoadMoreListener = listener;
    }

    /**
     * 进度圈颜色
     */
    public void setDefaultCircleProgressColor(int color) {
        tint(headerProgress, color);
        tint(footerProgress, color);
    }

    private void tint(ProgressBar progressBar, int color) {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            // SRC_IN recolors the opaque pixels of the indeterminate drawable and keeps its shape;
            // a bar without an indeterminate drawable is left as it is.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 由代码设置刷新状态 (不回调 onRefresh); false 收起头部
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // true shows the whole header at offset barHeight and blocks touch handling; false
        // collapses it and allows touches again. Clearing pullEnable makes the next drag start
        // un-armed, so onPullEnable(true) fires again when it crosses the threshold.
        pullEnable = false;
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        headerText.setText(refreshing ? "正在刷新..." : "下拉刷新");
        setPullOffset(refreshing ? barHeight : 0);
    }

    /**
     * 由代码设置加载更多状态 (不回调 onLoadMore); false 收起尾部
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        // The footer mirrors setRefreshing: true holds it at barHeight and blocks touches, false
        // collapses it and resets the armed flag.
        pushEnable = false;
        footerProgress.setVisibility(loadMore ? VISIBLE : GONE);
        footerText.setText(loadMore ? "正在加载..." : "上拉加载更多");
        setPushOffset(loadMore ? barHeight : 0);
    }

    private void setPullOffset(int offset) {
        pullOffset = offset;
        // requestLayout runs onLayout again, which moves the child and both bars to the new
        // offset.
        requestLayout();
    }

    private void setPushOffset(int offset) {
        pushOffset = offset;
        requestLayout();
    }

    private void ensureTarget() {
        // The cached child is reused only while it is still attached to this layout; otherwise the
        // first non-bar child is taken, or null when there is none.
        if (mTarget != null && mTarget.getParent() == this) return;
        mTarget = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                mTarget = child;
                return;
            }
        }
    }

    /**
     * 子控件还能否向上滚 (即未到顶部)
     */
    private boolean canChildScrollUp() {
        if (mTarget instanceof AbsListView) {
            AbsListView listView = (AbsListView) mTarget;
            // A list counts as scrolled away from the top when its first visible item is past
            // position 0 or when its first child's top is above the top padding; an empty list
            // counts as at the top.
            return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
        // Other views use canScrollVertically(-1), which is true while there is content above.
        return mTarget.canScrollVertically(-1);
    }

    /**
     * 子控件还能否向下滚 (即未到底部)
     */
    private boolean canChildScrollDown() {
        if (mTarget instanceof AbsListView) {
            AbsListView listView = (AbsListView) mTarget;
            int childCount = listView.getChildCount();
            // An empty list counts as at the bottom, so a push can start on it.
            if (childCount == 0) return false;
            // Example: 20 items with last visible position 19, and the last child's bottom at 980
            // in a list 1000 high with 20 bottom padding, gives 980 > 980 false, so the list is at
            // its bottom.
            return listView.getLastVisiblePosition() < listView.getCount() - 1
                    || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight() - listView.getPaddingBottom();
        }
        return mTarget.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This layout takes the size the parent offers rather than sizing itself to its content.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        ensureTarget();
        if (mTarget != null) {
            // The child gets exactly the inner size whatever the offsets are, so a drag moves it
            // rather than resizing it.
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int barWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barHeightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        headerView.measure(barWidthSpec, barHeightSpec);
        footerView.measure(barWidthSpec, barHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        ensureTarget();
        if (mTarget != null) {
            // 下拉时内容下移, 上拉时内容上移
            int offset = pullOffset - pushOffset;
            mTarget.layout(left, top + offset, left + width, top + offset + height);
        }
        // The header's bottom edge sits at top + pullOffset, so at offset 0 it lies fully above
        // the content area and at barHeight it is fully shown.
        headerView.layout(left, top + pullOffset - barHeight, left + width, top + pullOffset);
        // The footer's top sits pushOffset above the inner bottom, mirroring the header below the
        // content.
        footerView.layout(left, top + height - pushOffset, left + width, top + height - pushOffset + barHeight);
    }

    /**
     * 判断这次滑动是否要由本控件处理 (下拉或上拉)
     */
    private void checkDrag(float y) {
        // Once a drag is claimed, its direction stays fixed for the rest of the gesture.
        if (isPulling || isPushing || mTarget == null) return;
        float dy = y - initialDownY;
        // A downward drag is claimed only when a pull listener exists and the child is already at
        // its top; the upward case mirrors this with the push listener and the bottom. Example:
        // touchSlop 16, finger down at 100 and moved to 120 gives dy 20 > 16, so pulling starts
        // with initialMotionY 116.
        if (dy > touchSlop && mOnPullRefreshListener != null && !canChildScrollUp()) {
            isPulling = true;
            initialMotionY = initialDownY + touchSlop;
        } else if (dy < -touchSlop && mOnPushLoadMoreListener != null && !canChildScrollDown()) {
            isPushing = true;
            initialMotionY = initialDownY - touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // There is no interception while the layout is disabled, while a refresh or load is
        // running, or when there is no content child.
        if (!isEnabled() || refreshing || loadMore || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                isPulling = false;
                isPushing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                isPushing = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, and the following events
        // arrive in onTouchEvent.
        return isPulling || isPushing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing or loading, touches are not consumed here.
        if (!isEnabled() || refreshing || loadMore) {
            return false;
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = y;
                isPulling = false;
                isPushing = false;
                // DOWN reaches this point only when no child consumed it; returning true keeps the
                // following moves coming so checkDrag can still claim them.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(y);
                if (isPulling) {
                    // The offset is the distance past initialMotionY times DRAG_RATE, clamped to
                    // 0..2*barHeight. Example: barHeight 150, initialMotionY 116 and the finger at
                    // 476 give (476-116)*0.5 = 180, which is at least 150, so the refresh is
                    // armed.
                    int distance = (int) Math.min(Math.max(0, (y - initialMotionY) * DRAG_RATE), barHeight * 2);
                    setPullOffset(distance);
                    mOnPullRefreshListener.onPullDistance(distance);
                    boolean enable = distance >= barHeight;
                    if (enable != pullEnable) {
                        pullEnable = enable;
                        headerText.setText(enable ? "松开刷新" : "下拉刷新");
                        mOnPullRefreshListener.onPullEnable(enable);
                    }
                } else if (isPushing) {
                    // Same formula with the direction reversed, because pushing moves the finger
                    // up.
                    int distance = (int) Math.min(Math.max(0, (initialMotionY - y) * DRAG_RATE), barHeight * 2);
                    setPushOffset(distance);
                    mOnPushLoadMoreListener.onPushDistance(distance);
                    boolean enable = distance >= barHeight;
                    if (enable != pushEnable) {
                        pushEnable = enable;
                        footerText.setText(enable ? "松开加载更多" : "上拉加载更多");
                        mOnPushLoadMoreListener.onPushEnable(enable);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isPulling) {
                    // The last offset set decides. setRefreshing(true) runs before onRefresh, so
                    // the listener already sees isRefreshing() as true.
                    if (pullOffset >= barHeight) {
                        setRefreshing(true);
                        mOnPullRefreshListener.onRefresh();
                    } else {
                        // Below the threshold the header collapses to 0 without any callback.
                        setRefreshing(false);
                    }
                } else if (isPushing) {
                    if (pushOffset >= barHeight) {
                        setLoadMore(true);
                        mOnPushLoadMoreListener.onLoadMore();
                    } else {
                        setLoadMore(false);
                    }
                }
                isPulling = false;
                isPushing = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                isPushing = false;
                // A cancelled gesture collapses both bars, even when neither was being dragged.
                setRefreshing(false);
                setLoadMore(false);
                return true;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // ListView 开始滚动时会请求父控件不拦截; 为了在顶部/底部仍能接管拖动, 这里忽略它
        if (mTarget instanceof AbsListView) {
            return;
        }
        // Any other kind of child keeps the normal behaviour, so its requests still stop
        // interception here and in the parents above.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
