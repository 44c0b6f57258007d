/*
 * Binds notice beans to list rows, showing sender name, content, notice time and top title. Each
 * row reports its dynamic id to the DynamicMessageView given through setDynamicMessageView when
 * tapped. Rows are reused through a ViewHolder kept in the view tag.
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
import com.selvoto.homeresident.fragment_dynamic.Bean.DynamicMessageBean;

import java.util.List;

class DynamicMessageAdapter extends ArrayAdapter<DynamicMessageBean.BjDyncNoticeViewsBean> {
    private Context mContext;
    private int mResource;
    private View view;
    /**
     * The same list object passed to the super constructor. getView and the click listener read
     * items from it by position, so changes made to that list in place show after
     * notifyDataSetChanged.
     */
    private List<DynamicMessageBean.BjDyncNoticeViewsBean> list;
    private ViewHolder viewHolder;
    /**
     * Receives row clicks. Until setDynamicMessageView is called it stays null and taps do
     * nothing.
     */
    private DynamicMessageView mMessageView;

    public DynamicMessageAdapter(Context context, int resource, List<DynamicMessageBean.BjDyncNoticeViewsBean> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mResource = resource;
        this.list = objects;
    }

    public class ViewHolder {
        public RelativeLayout rlItem;
        public TextView tvReviewer;
        public TextView tvCommitContent;
        public TextView tvCommitTime;
        public TextView tvContent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag, so the child lookups run only
        // when a new row is inflated.
        if (convertView != null) {
            this.view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            this.view = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder();
            viewHolder.rlItem = view.findViewById(R.id.rl_item);
            viewHolder.tvReviewer = view.findViewById(R.id.tv_reviewer);
            viewHolder.tvCommitContent = view.findViewById(R.id.tv_commit_content);
            viewHolder.tvCommitTime = view.findViewById(R.id.tv_commit_time);
            viewHolder.tvContent = view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        }
        // The listener is replaced on every bind because the captured position changes when a row
        // is reused. For example, a row first bound at 0 and later at 7 must report item 7's id.
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageView != null) {
                    mMessageView.itemClick(list.get(position).getDynId());
                }
            }
        });
        viewHolder.tvReviewer.setText(list.get(position).getSenderName());
        viewHolder.tvCommitContent.setText(list.get(position).getContent());
        viewHolder.tvCommitTime.setText(list.get(position).getNoticeTime());
        viewHolder.tvContent.setText(list.get(position).getTopTitle());

        return view;
    }

    public void setDynamicMessageView(DynamicMessageView dynamicMessageView) {
        this.mMessageView = dynamicMessageView;
    }

}
