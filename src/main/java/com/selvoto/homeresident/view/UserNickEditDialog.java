/*
 * A nickname editing dialog built on the framework android.app.DialogFragment. Confirm passes the
 * EditText's current text, unchecked and untrimmed, to the NickInterface set through
 * setNickInterface and then dismisses; cancel only dismisses. onStart sets a transparent, centered
 * window DensityUtil.dip2px(280) wide before calling super.onStart.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 修改昵称: 输入新昵称, 确定后交给 NickInterface.editNick, 取消只关闭。
 */
public class UserNickEditDialog extends DialogFragment {
	private NickInterface nickInterface;

	public interface NickInterface {
		void editNick(String nickName);
	}

	public void setNickInterface(NickInterface nickInterface) {
		this.nickInterface = nickInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_user_nick_edit, null);
		final EditText etNick = v.findViewById(R.id.et_nick);
		TextView cancel = v.findViewById(R.id.tv_cancel);
		TextView confirm = v.findViewById(R.id.tv_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nickInterface != null) {
					// Empty input is passed on as an empty string; without a listener, confirm
					// only closes the dialog.
					nickInterface.editNick(etNick.getText().toString());
				}
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
		// 设置宽和高
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
		super.onStart();
	}
}
