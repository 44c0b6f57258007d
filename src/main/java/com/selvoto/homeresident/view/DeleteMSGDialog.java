/*
 * Reuses the parent dialog's view and swaps in the clear-messages tip. Its setter wraps a
 * DeleteMSGInterface in a LogoutInterface, so whenever the parent calls logout on the stored
 * interface, delete runs instead.
 */
package com.selvoto.homeresident.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_chat.DeleteMSGInterface;
import com.selvoto.homeresident.fragment_me.LogoutInterface;

/**
 * 清空消息确认框：即 LogoutDialog，换上清空的提示，确定后清空消息再关闭。
 */
public class DeleteMSGDialog extends LogoutDialog {

	public void setLogoutInterface(final DeleteMSGInterface deleteMSGInterface) {
		// This is an overload, not an override, because the parameter type differs, so the
		// parent's own setter can still be called.
		super.setLogoutInterface(new LogoutInterface() {
			@Override
			public void logout() {
				deleteMSGInterface.delete();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) v.findViewById(R.id.tv_tip)).setText(R.string.chat_delete_msg_tips);
		return v;
	}
}
