/*
 * A NestedScrollView that forwards each scroll position change to one optional listener, passing
 * itself and the new and old horizontal and vertical offsets.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 滚动时回调滚动位置，供页面按滚动距离设置标题栏透明度
 */
public class TranslucentScrollView extends NestedScrollView {

	/**
	 * Only one listener is held; setting another replaces it, and null stops the callbacks.
	 */
	private OnScrollChangeListener1 onScrollChangeListener1;

	public TranslucentScrollView(Context context) {
		super(context);
	}

	public TranslucentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TranslucentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangeListener1(OnScrollChangeListener1 listener) {
		this.onScrollChangeListener1 = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first so the base class's scroll handling is kept; the listener then gets t
		// as the new vertical offset and oldt as the previous one.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener1 != null) {
			onScrollChangeListener1.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangeListener1 {
		void onScrollChanged(NestedScrollView who, int l, int t, int oldl, int oldt);
	}
}
