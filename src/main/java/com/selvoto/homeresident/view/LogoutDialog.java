/*
 * A logout confirmation DialogFragment. The cancel button just dismisses it, while the call button
 * first invokes the registered LogoutInterface.logout and then dismisses. In onStart it sets a
 * transparent, centred window 280dp wide with wrap-content height.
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
import com.selvoto.homeresident.fragment_me.LogoutInterface;
import com.selvoto.homeresident.util.DensityUtil;

public class LogoutDialog extends DialogFragment {
	/**
	 * Must be set before the confirm button is tapped, because the click handler calls it without
	 * a null check.
	 */
	private LogoutInterface logoutInterface;

	public void setLogoutInterface(LogoutInterface logoutInterface) {
		this.logoutInterface = logoutInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_out, null);
		TextView cancel = v.findViewById(R.id.cancel);
		TextView call = v.findViewById(R.id.call);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout runs before dismiss, so the callback fires while the dialog is still
				// attached.
				logoutInterface.logout();
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
//		 设置宽和高
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
		super.onStart();
	}
}
