package com.selvoto.homeresident.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvoto.homeresident.util.DensityUtil;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行（用于标签）
 */
public class AutoNextLineLinearLayout extends LinearLayout {
	//标签之间的间距
	private int spacing;

	public AutoNextLineLinearLayout(Context context) {
		this(context, null);
	}

	public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = DensityUtil.dip2px(context, 6);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// 放不下则换行
			if (lineWidth > 0 && lineWidth + w > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth - spacing);
				totalHeight += lineHeight + spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
		if (lineWidth > 0) {
			usedWidth = Math.max(usedWidth, lineWidth - spacing);
			totalHeight += lineHeight;
		}
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
