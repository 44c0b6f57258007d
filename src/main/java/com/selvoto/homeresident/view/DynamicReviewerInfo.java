/*
 * Dialog showing one resident's avatar, display name and four counters, read from a Parcelable
 * ResidentMinBean in the fragment arguments. When there are no arguments or no bean, the layout
 * stays as inflated and only the close view does anything. onStart styles the window in the same
 * way as the other dialogs here: transparent, centered and DensityUtil.dip2px(280) wide.
 */
package com.selvoto.homeresident.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResidentMinBean;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.UrlUtils;
import com.squareup.picasso.Picasso;

/**
 * 评论者信息: 头像、昵称 (无昵称时用名字)、动态数、邀请数、评论数、积分。参数 "residentMin" (ResidentMinBean)。
 */
public class DynamicReviewerInfo extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_dynamic_reviewer_info, null);
		// getArguments() is null when setArguments was never called, so a missing bundle and a
		// missing "residentMin" key both end with resident == null.
		ResidentMinBean resident = getArguments() == null ? null : (ResidentMinBean) getArguments().getParcelable("residentMin");
		// Example for the name choice: nickname "" and name "A" gives "A", while both empty with
		// id 7 gives "用户:7". The counts are wrapped in String.valueOf because
		// TextView.setText(int) would look the number up as a string resource id.
		if (resident != null) {
			CircleImageView avatar = v.findViewById(R.id.cv_avatar);
			// The value returned by UrlUtils.getUrl for the head picture is loaded into the circle
			// view, and R.drawable.head is shown if the load fails.
			Picasso.with(getContext()).load(UrlUtils.getUrl(resident.getHeadpic())).error(R.drawable.head).into(avatar);
			// 名字顺序与动态列表一致: 昵称, 名字, "用户:"+id
			String name = !TextUtils.isEmpty(resident.getNickname()) ? resident.getNickname()
					: !TextUtils.isEmpty(resident.getName()) ? resident.getName() : "用户:" + resident.getId();
			((TextView) v.findViewById(R.id.tv_name)).setText(name);
			((TextView) v.findViewById(R.id.tv_release_count)).setText(String.valueOf(resident.getReleaseCount()));
			((TextView) v.findViewById(R.id.tv_invite_count)).setText(String.valueOf(resident.getInviteCount()));
			((TextView) v.findViewById(R.id.tv_cmt_count)).setText(String.valueOf(resident.getCmtCount()));
			((TextView) v.findViewById(R.id.tv_user_score)).setText(String.valueOf(resident.getUserScore()));
		}
		v.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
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
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
		getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
