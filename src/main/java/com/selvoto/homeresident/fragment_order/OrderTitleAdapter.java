/*
 * Feeds the category popup list: one row per order entry showing its trimmed icon title, with the
 * check image made visible on the row whose trimmed title equals the stored order type. The
 * selection is only a string changed through setOrderType, so callers call notifyDataSetChanged
 * for rows to redraw.
 */
package com.selvoto.homeresident.fragment_order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_me.bean.OrderListsBean;

import java.util.ArrayList;

public class OrderTitleAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderListsBean> mOrderListsBean;
    private String mOrderType;

    public OrderTitleAdapter(Context context, ArrayList<OrderListsBean> data, String orderType) {
        this.mContext = context;
        this.mOrderListsBean = data;
        mOrderType = orderType;
    }

    @Override
    public int getCount() {
        return mOrderListsBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderListsBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts with
        // the layout's default check visibility and only a match changes it.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_title, parent, false);
        TextView textView = convertView.findViewById(R.id.tv_title);
        ImageView imageView = convertView.findViewById(R.id.iv_check);
        //服务器传过来的ICONTitle可能带有空格，先去除空格再进行比较
        String iconTitle = mOrderListsBean.get(position).getIconTitle().trim();
        textView.setText(iconTitle);
        if (iconTitle.equals(mOrderType)) imageView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Expects an already trimmed title, since getView compares against trimmed titles.
     */
    public void setOrderType(String orderType) {
        mOrderType = orderType;
    }
}
