/*
 * Binds each notice row of a history list to a row layout, filling reviewer name, content, time
 * and top title from the bean at that position, and passes a row tap back as the notice's dynamic
 * id. getView either reuses a recycled row's ViewHolder from its tag or inflates the layout given
 * to the constructor and caches its child views. Taps reach whichever DynamicSettingView was
 * registered with setDynamicSettingView, and are dropped while none is set.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_dynamic.Bean.HisDynamicNewsBean;

import java.util.List;

public class DynamicSettingAdapter extends ArrayAdapter<HisDynamicNewsBean.BjDyncNoticeViewsBean> {

    private static final String TAG = "DynamicSettingAdapter";
    private ViewHolder viewHolder;
    private Context mContext;
    private int mResource;
    private View view;
    /**
     * Same list handed to the ArrayAdapter superclass, so rows are read straight from the caller's
     * list, and a change to it shows after notifyDataSetChanged.
     */
    private List<HisDynamicNewsBean.BjDyncNoticeViewsBean> mObject;
    private DynamicSettingView mSettingView;

    public DynamicSettingAdapter(Context context,
                                 int resource,
                                 List<HisDynamicNewsBean.BjDyncNoticeViewsBean> object) {
        super(context, resource, object);
        this.mContext = context;
        this.mResource = resource;
        this.mObject = object;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder();
            viewHolder.rlItem = view.findViewById(R.id.rl_item);
            viewHolder.tvReviewer = view.findViewById(R.id.tv_reviewer);
            viewHolder.tvCommitContent = view.findViewById(R.id.tv_commit_content);
            viewHolder.tvCommitTime = view.findViewById(R.id.tv_commit_time);
            viewHolder.tvContent = view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        }

        // The listener is replaced on every bind because a recycled row may now show a different
        // position; the captured position is the one being bound here.
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSettingView != null) {
                    mSettingView.userNewsListItemClick(mObject.get(position).getDynId());
                }
            }
        });

        viewHolder.tvReviewer.setText(mObject.get(position).getSenderName());
        viewHolder.tvCommitContent.setText(mObject.get(position).getContent());
        viewHolder.tvCommitTime.setText(mObject.get(position).getNoticeTime());
        viewHolder.tvContent.setText(mObject.get(position).getTopTitle());
        return view;
    }

    public class ViewHolder {
        public RelativeLayout rlItem;
        public TextView tvReviewer;
        public TextView tvCommitContent;
        public TextView tvCommitTime;
        public TextView tvContent;
    }

    public void setDynamicSettingView(DynamicSettingView settingView) {
        this.mSettingView = settingView;
    }
}
