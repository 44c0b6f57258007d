/*
 * A wrapping tag layout whose children get 6dp right and bottom margins, which is 12 px at density
 * 2. The override applies only to children added without their own layout params, because only
 * those get default params.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvoto.homeresident.util.DensityUtil;

/**
 * 自动换行的布局（用于标签）：即 FlowLayout，标签之间留 6dp 间距
 */
public class AutoNextLineLinearLayout extends FlowLayout {

	public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		LayoutParams params = super.generateDefaultLayoutParams();
		int spacing = DensityUtil.dip2px(getContext(), 6);
		params.setMargins(0, 0, spacing, spacing);
		return params;
	}
}
