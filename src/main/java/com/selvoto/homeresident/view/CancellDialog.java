package com.selvoto.homeresident.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;

/**
 * 注销账号确认框：即 LogoutDialog，换上注销的提示。
 */
public class CancellDialog extends LogoutDialog {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) v.findViewById(R.id.tv_tip)).setText(R.string.me_cancellation_tip);
		((TextView) v.findViewById(R.id.call)).setText(R.string.me_confirm_cancellation);
		return v;
	}
}
