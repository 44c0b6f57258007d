/*
 * Binds a list of ServiceItemBean entries to RecyclerView rows inflated from item_home_services.
 * Each row shows an image that Picasso loads from the URL UrlUtils builds, plus the item's name
 * and slogan. Taps on the row's LinearLayout are passed on by position to an optional
 * ItemClickListener, which can be set at any time. The adapter keeps the caller's list reference,
 * so the item count always follows that list's current size.
 */
package com.selvoto.homeresident.fragment_home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_home.bean.ServiceItemBean;
import com.selvoto.homeresident.util.UrlUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * @描述 服务热点
 */
public class HomeHotServicesAdapter extends RecyclerView.Adapter<HomeHotServicesAdapter.ViewHolder> {
    private ArrayList<ServiceItemBean> list;
    private Context mContext;

    public HomeHotServicesAdapter(ArrayList<ServiceItemBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the RecyclerView's layout params
        // apply while leaving the attaching to the RecyclerView.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_services, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The raw indeximg value is turned into a full URL first; if the load fails, the
        // loading_bg_rect drawable is shown instead.
        String imageUrl = UrlUtils.getUrl(list.get(position).getIndeximg());
        Picasso.with(mContext)
                .load(imageUrl)
                .error(R.drawable.loading_bg_rect)
                .into(holder.ivLeft);
        holder.tvTitle.setText(list.get(position).getName());
        holder.tvDescribe.setText(list.get(position).getHotslogan());
        // Each bind installs a fresh listener that captures that bind's position; the null check
        // runs at click time, so a listener set after binding still receives clicks.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because this dereferences it
        // directly.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLeft;
        private TextView tvTitle;
        private TextView tvDescribe;
        private LinearLayout llItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLeft = itemView.findViewById(R.id.iv_left);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescribe = itemView.findViewById(R.id.tv_describe);
            llItem = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Stays null until setItemClickListener is called; until then, row clicks do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
