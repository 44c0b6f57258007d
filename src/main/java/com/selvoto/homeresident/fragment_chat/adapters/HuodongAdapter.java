/*
 * Shows ServTalkMsg entries as rows from the item_huodong layout. Each row has a time and a title
 * line, and web_page messages with a banner URL also get a banner image, loaded by Glide. The
 * caller's list is held by reference and changed through add, replace and remove methods, each of
 * which notifies the ListView. A ViewHolder stored as the view tag avoids repeated lookups. Taps
 * are forwarded to the click listener only for web_page messages.
 */
package com.selvoto.homeresident.fragment_chat.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_chat.bean.ServTalkMsg;
import com.selvoto.homeresident.fragment_chat.bean.SystemMsg;
import com.selvoto.homeresident.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 系统推送聊天信息
 */
public class HuodongAdapter extends BaseAdapter {

    private onChatLongClickListener longClickListener = null;
    private onChatClickListener clickListener = null;
    /**
     * Reassigned on every getView call; it only refers to the row being bound during that call.
     */
    private ViewHolder holder = null;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list object, so changes made here are
     * visible to the caller.
     */
    private List<ServTalkMsg> list = new ArrayList<>();
    private ListView listView;
    private Context mContext;

    public HuodongAdapter(Context mContext, List<ServTalkMsg> list, ListView listView) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.listView = listView;
    }

    /**
     * Always-scroll mode plus selecting the last index scrolls the new row into view; with five
     * items, row 4 is selected.
     */
    public void addEntity(ServTalkMsg entity) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.list.add(entity);
        notifyDataSetChanged();
        listView.setSelection(list.size() - 1);
    }

    public void refreshList(List<ServTalkMsg> list) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.list = list;
        notifyDataSetChanged();
        listView.setSelection(list.size() - 1);
    }

    /**
     * Normal transcript mode and no setSelection leave the current scroll position alone.
     */
    public void loadMoreCacheDataList(List<ServTalkMsg> list, int moreSize) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to cmt, if any, and notifies either way.
     */
    public void removeEntity(SystemMsg cmt) {
        this.list.remove(cmt);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void removeMsg(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends without changing the transcript mode or selection.
     */
    public void upDateMsg(ServTalkMsg msg) {
        list.add(msg);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Without a getItemViewType override, BaseAdapter returns type 0 for every row.
        return 3;
    }

    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any Throwable from binding is caught, so a failed row comes back partly bound.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_huodong, null);
                holder = new ViewHolder();
                //图片链接
                holder.iv_banner = convertView.findViewById(R.id.iv_banner);
                //查看更多
                holder.ll_see_more = convertView.findViewById(R.id.ll_see_more);
                //消息内容
                holder.tv_notice_content_webpage = convertView.findViewById(R.id.tv_notice_content_webpage);
                //消息时间
                holder.time = convertView.findViewById(R.id.tv_system_time);
                // Set before binding, so a row whose binding throws still carries its holder.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.time.setText(list.get(position).getMsg_time());

            // The title, not the content, fills this text view, with backslash-n sequences turned
            // into line breaks; a null title throws here and ends binding for the row.
            holder.tv_notice_content_webpage.setText(list.get(position).getTitle().replace("\\n","\n"));

            // A banner is shown only for web_page messages that carry a banner URL.
            if (list.get(position).getMsgType() != null && list.get(position).getMsgType().equals("web_page")) {

                if (list.get(position).getBanner_img_url() != null) {
                    //图片链接
                    holder.iv_banner.setVisibility(View.VISIBLE);
                    // Glide loads the image asynchronously and sets it into the ImageView when it
                    // is ready.
                    Glide.with(mContext)
                            .load(list.get(position).getBanner_img_url())
                            .into(holder.iv_banner);
                } else {
                    // Hidden explicitly so a recycled row does not keep another message's banner.
                    holder.iv_banner.setVisibility(View.GONE);
                }


            } else {
                // Other types show no banner, also in a reused row.
                holder.iv_banner.setVisibility(View.GONE);
                Log.e("list.get(i).get", "list.get(i).getMsgType()为空");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on any other message type, including a null type, are ignored.
                    if (!"web_page".equals(list.get(position).getMsgType())) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onChatClick(v, list.get(position));
                    }
                }

            });

        } catch (Throwable e) {
            DebugUtil.printException(e);
        }

        return convertView;
    }

    public void setLongClickListener(onChatLongClickListener l) {
        longClickListener = l;
    }

    public void setClickListener(onChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the looked-up child views of one row.
     */
    public static class ViewHolder {
        private ImageView iv_banner;
        private TextView time;
        private LinearLayout ll_see_more;
        private TextView tv_notice_content_webpage;
    }

    public interface onChatLongClickListener {
        void onChatLongClick(View v, ServTalkMsg msgEntity, int pos);
    }

    public interface onChatClickListener {
        void onChatClick(View v, ServTalkMsg msgEntity);
    }


}
