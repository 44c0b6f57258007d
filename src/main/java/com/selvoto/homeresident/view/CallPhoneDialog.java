/*
 * A confirmation dialog for a call: it reads the title and number from its arguments, shows them,
 * and on call opens the dialer with the number filled in. Cancel and call both dismiss it. onStart
 * gives the window a transparent background, centres it, and sets it 280dp wide and as tall as its
 * content.
 */
package com.selvoto.homeresident.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 拨打电话确认框：参数 phonetitle 为标题，phoneNumber 为号码；呼叫打开拨号界面并填好号码。
 */
public class CallPhoneDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_call_phone, null);
		TextView tvTitle = v.findViewById(R.id.tv_title);
		TextView tvPhone = v.findViewById(R.id.tv_phone);
		TextView cancel = v.findViewById(R.id.cancel);
		TextView call = v.findViewById(R.id.call);
		Bundle bundle = getArguments();
		// Missing arguments leave the number null. It then shows as empty text, and the call
		// button only closes the dialog.
		final String phoneNumber = bundle == null ? null : bundle.getString("phoneNumber");
		String phoneTitle = bundle == null ? null : bundle.getString("phonetitle");
		// Without a title argument, the layout's own title text stays.
		if (phoneTitle != null) {
			tvTitle.setText(phoneTitle);
		}
		tvPhone.setText(phoneNumber);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (phoneNumber != null && !phoneNumber.equals("")) {
					//跳到拨号界面，不需要 CALL_PHONE 权限
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
				// Dismissal happens whether or not the dialer opened.
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		// These window settings come before super.onStart, which is where DialogFragment shows the
		// dialog.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
//		 设置宽和高
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
		super.onStart();
	}
}
