/*
 * Shows a fixed points-rule dialog from a layout, and its confirm view only dismisses it. onStart
 * restyles the window after super.onStart: it makes the background transparent, centers the
 * window, sets the width to DensityUtil.dip2px(280) and lets the height wrap the content.
 */
package com.selvoto.homeresident.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 积分规则说明: 打听、吐槽每次扣 2 分。
 */
public class DynamicPointDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the root's own layout_width and
		// layout_height are not applied; the window size set in onStart decides the size instead.
		View v = inflater.inflate(R.layout.dialog_dynamic_point, null);
		v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A transparent window background lets the inflated layout's own background and shape show
		// without the default dialog frame behind it.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
