/*
 * Binds ServicerListBean items to rows of the layout resource given to the constructor. Each row
 * shows an avatar, name, score, origin place, age, experience, the good, normal and bad comment
 * counts, and up to five level stars. getView reuses the row passed in when there is one and reads
 * its ViewHolder from the tag; otherwise it inflates a row and stores a new holder as that row's
 * tag. Items are read through mAttentionServicerList, the same list object handed to the
 * ArrayAdapter superclass.
 */
package com.selvoto.homeresident.fragment_chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_chat.bean.ServicerListBean;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AssistantAttentionAdapter extends ArrayAdapter<ServicerListBean> {
    private int resourceId;
    /**
     * Both fields are reassigned at the start of every getView call before they are read, so no
     * row's state carries over into the next call.
     */
    private ViewHolder viewHolder;
    private View view;
    private List<ServicerListBean> mAttentionServicerList;

    public AssistantAttentionAdapter(Context context, int resource, List<ServicerListBean> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
        this.mAttentionServicerList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row this adapter built earlier, because ArrayAdapter reports
        // a single view type. Its tag therefore holds a ViewHolder.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // With a null root, the layout_ attributes on the row layout's root are not applied,
            // and the list gives the row default params when it adds it.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = view.findViewById(R.id.iv_avatar);
            viewHolder.name = view.findViewById(R.id.tv_name);
            viewHolder.star_0 = view.findViewById(R.id.iv_0);
            viewHolder.star_1 = view.findViewById(R.id.iv_1);
            viewHolder.star_2 = view.findViewById(R.id.iv_2);
            viewHolder.star_3 = view.findViewById(R.id.iv_3);
            viewHolder.star_4 = view.findViewById(R.id.iv_4);
            viewHolder.credibility = view.findViewById(R.id.tv_credibility);
            viewHolder.address = view.findViewById(R.id.tv_address);
            viewHolder.age = view.findViewById(R.id.tv_age);
            viewHolder.experience = view.findViewById(R.id.tv_experience);
            viewHolder.good = view.findViewById(R.id.tv_good);
            viewHolder.ordinary = view.findViewById(R.id.tv_ordinary);
            viewHolder.bad = view.findViewById(R.id.tv_bad);
            view.setTag(viewHolder);
        }
        // The avatar URL is BASE_URL followed by the item's headpic path, and the default avatar
        // drawable shows if the load fails. Calling into() on a recycled ImageView replaces any
        // load still pending for it, so an image from a previous row does not land here.
        Picasso.with(getContext())
                .load(BaseUrl.BASE_URL + mAttentionServicerList.get(position).getHeadpic())
                .error(R.drawable.bangjietouxiang)
                .into(viewHolder.avatar);
        viewHolder.name.setText(mAttentionServicerList.get(position).getRealName());
        // Prefixing "" passes a String, so a numeric score is shown as text rather than taken as a
        // string resource id.
        viewHolder.credibility.setText("" + mAttentionServicerList.get(position).getServScore());
        viewHolder.address.setText(mAttentionServicerList.get(position).getOriginPlace());
        viewHolder.age.setText(mAttentionServicerList.get(position).getAge() + "岁");
        viewHolder.experience.setText(mAttentionServicerList.get(position).getExp() + "年经验");
        // Each count is wrapped in parentheses after its rating character; for example,
        // getGoodCmt() returning 12 shows "好(12)".
        viewHolder.good.setText("好(" + mAttentionServicerList.get(position).getGoodCmt() + ")");
        viewHolder.ordinary.setText("中(" + mAttentionServicerList.get(position).getNormalCmt() + ")");
        viewHolder.bad.setText("差(" + mAttentionServicerList.get(position).getBadCmt() + ")");
        // recycled rows may have stars hidden by a previous item
        viewHolder.star_0.setVisibility(View.VISIBLE);
        viewHolder.star_1.setVisibility(View.VISIBLE);
        viewHolder.star_2.setVisibility(View.VISIBLE);
        viewHolder.star_3.setVisibility(View.VISIBLE);
        viewHolder.star_4.setVisibility(View.VISIBLE);
        // hide the stars above the servicer's level
        switch (mAttentionServicerList.get(position).getLv()) {
            case 0:
                viewHolder.star_4.setVisibility(View.GONE);
                viewHolder.star_3.setVisibility(View.GONE);
                viewHolder.star_2.setVisibility(View.GONE);
                viewHolder.star_1.setVisibility(View.GONE);
                viewHolder.star_0.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.star_4.setVisibility(View.GONE);
                viewHolder.star_3.setVisibility(View.GONE);
                viewHolder.star_2.setVisibility(View.GONE);
                viewHolder.star_1.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.star_4.setVisibility(View.GONE);
                viewHolder.star_3.setVisibility(View.GONE);
                viewHolder.star_2.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.star_4.setVisibility(View.GONE);
                viewHolder.star_3.setVisibility(View.GONE);
            // Case 3 falls through to here. Hiding star_4 a second time has no further effect.
            case 4:
                viewHolder.star_4.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the findViewById results for one row so recycled rows skip the lookups. Because it is
     * an inner class, each instance also holds a reference to its adapter.
     */
    public class ViewHolder {
        public CircleImageView avatar;
        public TextView name;
        public ImageView star_0;
        public ImageView star_1;
        public ImageView star_2;
        public ImageView star_3;
        public ImageView star_4;
        public TextView good;
        public TextView ordinary;
        public TextView bad;
        public TextView credibility;
        public TextView age;
        public TextView experience;
        public TextView address;
    }
}
