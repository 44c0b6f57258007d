/*
 * Renders a list of ServTalkMsg notices in a ListView from one row layout, styled by message type.
 * A "text" message becomes a centred plain bubble with link taps enabled and underlines removed. A
 * "web_page" message with a URL becomes a card with a title, a divider and a see-more area. The
 * adapter holds the caller's list by reference. It changes that list through add, replace and
 * remove calls, and each of these ends with notifyDataSetChanged. Rows reuse a ViewHolder kept in
 * the view tag, and taps on web_page or native_act rows go to the registered click listener.
 */
package com.selvoto.homeresident.fragment_chat.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
public class ChatSystemAdapter extends BaseAdapter {

    private onChatLongClickListener longClickListener = null;
    private onChatClickListener clickListener = null;
    /**
     * Holder of the row being bound; getView reassigns it on every call, so it only means
     * something inside that call.
     */
    private ViewHolder holder = null;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list object, so the add and
     * remove methods below also change the caller's list.
     */
    private List<ServTalkMsg> list = new ArrayList<>();
    private ListView listView;
    private Context mContext;

    public ChatSystemAdapter(Context mContext, List<ServTalkMsg> list, ListView listView) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.listView = listView;
    }

    /**
     * Always-scroll transcript mode, combined with setSelection on the last index, brings the new
     * row into view. For example, after adding to four items the size is 5 and row 4 is selected.
     */
    public void addEntity(ServTalkMsg entity) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.list.add(entity);
        notifyDataSetChanged();
        listView.setSelection(list.size() - 1);
    }

    /**
     * Swaps in a new list object, not a copy; later add and remove calls act on this list.
     */
    public void refreshList(List<ServTalkMsg> list) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.list = list;
        notifyDataSetChanged();
        listView.setSelection(list.size() - 1);
    }

    /**
     * Normal transcript mode only follows new rows when the last row is already visible, and no
     * setSelection is made, so the scroll position is not forced to the end.
     */
    public void loadMoreCacheDataList(List<ServTalkMsg> list, int moreSize) {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first element equal to cmt; when none matches, the list stays
     * as it was but the adapter still notifies.
     */
    public void removeEntity(SystemMsg cmt) {
        this.list.remove(cmt);
        notifyDataSetChanged();
    }

    /**
     * An index outside 0 to size-1 makes List.remove throw IndexOutOfBoundsException.
     */
    public void removeMsg(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends like addEntity but leaves the transcript mode and selection alone, so the list is
     * not scrolled to the new row.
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
        // BaseAdapter's default getItemViewType puts every row in type 0, so all rows share one
        // recycling pool.
        return 3;
    }

    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any Throwable during inflating or binding is caught. The row is then returned partly
        // bound, or null if inflation itself failed.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_system_notice, null);
                holder = new ViewHolder();
                //查看更多
                holder.ll_see_more = convertView.findViewById(R.id.ll_see_more);
                holder.line = convertView.findViewById(R.id.line);
                //内容区域
                holder.ll_content = convertView.findViewById(R.id.ll_content);
                //消息标题
                holder.title = convertView.findViewById(R.id.tv_notice_title);
                //消息内容
                holder.content = convertView.findViewById(R.id.tv_notice_content);
                //消息内容
                holder.tv_notice_content_webpage = convertView.findViewById(R.id.tv_notice_content_webpage);
                //消息时间
                holder.time = convertView.findViewById(R.id.tv_system_time);
                // Set before binding, so a row whose binding throws still carries its holder.
                convertView.setTag(holder);
            } else {
                // The tag was set above when this view was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            // The time is bound for every row, whatever its type.
            holder.time.setText(list.get(position).getMsg_time());

            // With a null type, only the time is set. The other views keep the state left by
            // inflation or by the recycled row.
            if (list.get(position).getMsgType() != null) {
                if (list.get(position).getMsgType().equals("text")) {
                    // Turns each two-character backslash-n sequence into a real line break, so
                    // "a\\nb" shows on two lines.
                    holder.content.setText(list.get(position).getContent().replace("\\n","\n"));
                    holder.title.setVisibility(View.GONE);
                    holder.ll_content.setBackgroundResource(R.drawable.bg_system_text);
                    holder.ll_see_more.setVisibility(View.GONE);
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.line.setVisibility(View.GONE);
                    holder.content.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.content.setGravity(Gravity.CENTER_VERTICAL);

                    // LinkMovementMethod lets clickable spans in the text react to taps.
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                    NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
                    CharSequence text = holder.content.getText();
                    // The span covers the whole text (0 to length) and is added only when the
                    // TextView holds a Spannable; otherwise the text is left as is.
                    if (text instanceof Spannable) {
                        Spannable s = (Spannable) text;
                        s.setSpan(noUnderlineSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // The web-page text view is hidden and the plain one is shown explicitly,
                    // because a recycled row may last have been bound as a web_page card.
                    holder.tv_notice_content_webpage.setVisibility(View.GONE);
                    holder.content.setVisibility(View.VISIBLE);
                } else if (list.get(position).getMsgType().equals("web_page")) {
                    // A web_page message without a URL leaves the row's views as they were.
                    if (list.get(position).getUrl() != null) {
                        holder.ll_content.setBackgroundResource(R.drawable.bg_system);

                        holder.content.setVisibility(View.GONE);
                        holder.tv_notice_content_webpage.setText(list.get(position).getContent().replace("\\n","\n"));
                        holder.ll_see_more.setVisibility(View.VISIBLE);
                        holder.title.setVisibility(View.VISIBLE);
                        holder.line.setVisibility(View.VISIBLE);
                        holder.title.setText(list.get(position).getTitle());
                        holder.tv_notice_content_webpage.setVisibility(View.VISIBLE);
                    }


                }
            } else {
                Log.e("list.get(i).get", "list.get(i).getMsgType()为空");
            }

            // A new listener is set on each bind. It reads list.get(position) at tap time, so it
            // acts on whatever item is at that index then.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && ("web_page".equals(list.get(position).getMsgType()) || "native_act".equals(list.get(position).getMsgType()))) {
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

    public void setClickListener(onChatClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Caches the row's child views so a recycled row needs no findViewById lookups.
     */
    public static class ViewHolder {
        public TextView content;
        private TextView time;
        public TextView title;
        private LinearLayout ll_see_more;
        private TextView tv_notice_content_webpage;
        private LinearLayout ll_content;
        private View line;
    }

    public interface onChatLongClickListener {
        void onChatLongClick(View v, ServTalkMsg msgEntity, int pos);
    }

    public interface onChatClickListener{
        void onChatClick(View v,ServTalkMsg msgEntity);
    }

    /**
     * UnderlineSpan subclass whose draw state turns underlining off, so links in text rows show
     * without an underline.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
