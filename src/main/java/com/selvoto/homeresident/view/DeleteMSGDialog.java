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
import com.selvoto.homeresident.fragment_chat.DeleteMSGInterface;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 清空消息确认框：取消只关闭，确定后清空消息再关闭。
 */
public class DeleteMSGDialog extends DialogFragment {
	private DeleteMSGInterface deleteMSGInterface;

	public void setLogoutInterface(DeleteMSGInterface deleteMSGInterface) {
		this.deleteMSGInterface = deleteMSGInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_delete_msg, null);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView call = (TextView) v.findViewById(R.id.call);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteMSGInterface != null) {
					deleteMSGInterface.delete();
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
//		 设置宽和高
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
		super.onStart();
	}
}
