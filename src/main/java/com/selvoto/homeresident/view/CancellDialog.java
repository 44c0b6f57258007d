/*
 * Reuses the parent dialog's view and replaces its tip and confirm texts with the cancellation
 * ones. It hides the cancel button and makes the dialog non-cancelable, so back and outside taps
 * do not close it. The confirm button keeps the action the parent gives it.
 */
package com.selvoto.homeresident.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;

/**
 * 账号注销后的提示框：即 LogoutDialog，换上注销后的提示，只留确定（退出登录）。
 */
public class CancellDialog extends LogoutDialog {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) v.findViewById(R.id.tv_tip)).setText(R.string.me_cancellation_tip);
		((TextView) v.findViewById(R.id.call)).setText(R.string.me_confirm_cancellation);
		// 服务器已注销账号，不能再取消，只能确定退出登录
		setCancelable(false);
		v.findViewById(R.id.cancel).setVisibility(View.GONE);
		return v;
	}
}
