/*
 * Shows a fixed notice from its layout with one confirm button that dismisses it. It takes no
 * arguments and reports nothing back.
 */
package com.selvoto.homeresident.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 定位失败提示：请用户在城市列表中手动选择城市，点击知道了关闭
 */
public class CityDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_city, null);
		TextView confirm = v.findViewById(R.id.tv_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		// These window settings come before super.onStart, where DialogFragment shows the dialog:
		// a transparent background, centred, 280dp wide and as tall as its content, for example
		// 770 px at density 2.75.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
		// 设置宽和高
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
		super.onStart();
	}
}
