/*
 * Lists nearby assistants, one NearbyAssistantBean.ServsBean per row. Each row shows an avatar, a
 * name, a score, an origin, an age, years of experience, good, middle and bad review counts, a
 * distance, and a zero-to-five star rating. The avatar is loaded by Picasso from a path appended
 * to the base URL, with a fallback drawable. The rating is drawn by first showing all five stars
 * and then hiding the trailing ones. Rows are reused through a ViewHolder stored in the view tag.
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
import com.selvoto.homeresident.fragment_chat.bean.NearbyAssistantBean;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 附近助理适配器
 *
 */
public class NearbyAssistantAdapter extends ArrayAdapter<NearbyAssistantBean.ServsBean> {

    /**
     * The same list handed to ArrayAdapter; rows read items from it directly by position.
     */
    private List<NearbyAssistantBean.ServsBean> mNearbyAssistantServicerList;
    /**
     * Layout id inflated for each new row.
     */
    private int resourceId;
    /**
     * Both fields are overwritten on every getView call and only refer to the row being bound at
     * that moment.
     */
    private ViewHolder viewHolder;
    private View view;

    public NearbyAssistantAdapter(Context context, int resource, ArrayList<NearbyAssistantBean.ServsBean> list) {
        super(context, resource, list);
        mNearbyAssistantServicerList = list;
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its ViewHolder as a tag, set when it was first inflated.
        if(convertView != null){
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }else{
            // Inflated without a parent.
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
            viewHolder.distance = view.findViewById(R.id.tv_distance);
            view.setTag(viewHolder);
        }

        // The bean's headpic path is appended to BaseUrl.BASE_URL to form the URL. If loading
        // fails, the bangjietouxiang drawable is shown instead.
        Picasso.with(getContext())
                .load(BaseUrl.BASE_URL + mNearbyAssistantServicerList.get(position).getHeadpic())
                .error(R.drawable.bangjietouxiang)
                .into(viewHolder.avatar);
        viewHolder.name.setText(mNearbyAssistantServicerList.get(position).getRealName());
        // Appending to an empty string makes setText receive a String, so a numeric score is shown
        // as text. Otherwise setText(int) would treat it as a string resource id.
        viewHolder.credibility.setText("" + mNearbyAssistantServicerList.get(position).getServScore());
        viewHolder.address.setText(mNearbyAssistantServicerList.get(position).getOriginPlace());
        // Adds the 岁 age suffix, so an age of 30 shows as "30岁".
        viewHolder.age.setText(mNearbyAssistantServicerList.get(position).getAge() + "岁");
        // Years of experience get the 年经验 suffix, so 5 shows as "5年经验".
        viewHolder.experience.setText(mNearbyAssistantServicerList.get(position).getExp() + "年经验");
        // Review counts are wrapped as label(count); 12 good reviews show as "好(12)", and the same
        // pattern is used for 中 and 差.
        viewHolder.good.setText("好(" + mNearbyAssistantServicerList.get(position).getGoodCmt() + ")");
        viewHolder.ordinary.setText("中(" + mNearbyAssistantServicerList.get(position).getNormalCmt() + ")");
        viewHolder.bad.setText("差(" + mNearbyAssistantServicerList.get(position).getBadCmt() + ")");
        // Distance is shown in metres, so 350 appears as "距离 350米".
        viewHolder.distance.setText("距离 " + mNearbyAssistantServicerList.get(position).getDistance() + "米");

        // 复用的视图可能隐藏了星级，先全部显示
        viewHolder.star_0.setVisibility(View.VISIBLE);
        viewHolder.star_1.setVisibility(View.VISIBLE);
        viewHolder.star_2.setVisibility(View.VISIBLE);
        viewHolder.star_3.setVisibility(View.VISIBLE);
        viewHolder.star_4.setVisibility(View.VISIBLE);

        // lv is the number of stars shown, counted from star_0: lv 3 hides star_3 and star_4
        // and leaves three visible. Values outside 0 to 5 match no case, so all five stay visible.
        switch (mNearbyAssistantServicerList.get(position).getLv()) {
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
                break;
            case 4:
                viewHolder.star_4.setVisibility(View.GONE);
                break;
            case 5:
                break;
        }


        // Returns the field that was just set to this row's view.
        return view;
    }

    /**
     * Inner, non-static holder; each row keeps one instance in its tag.
     */
    public class ViewHolder {
        public CircleImageView avatar;
        public TextView name;
        public ImageView star_0;
        public ImageView star_1;
        public ImageView star_2;
        public ImageView star_3;
        public ImageView star_4;
        public TextView credibility;//可信度
        public TextView address;
        public TextView age;
        public TextView experience;
        public TextView good;//好评数量
        public TextView ordinary;//中评数量
        public TextView bad;//差评数量
        public TextView distance;//距离
    }
}
