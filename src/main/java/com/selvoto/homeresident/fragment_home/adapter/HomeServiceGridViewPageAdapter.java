/*
 * Feeds the home page's business-category grid from a list of category items and draws each one as
 * a cell with its name and slogan. The list is kept by reference, not copied, so a null list just
 * reports zero cells.
 */
package com.selvoto.homeresident.fragment_home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_home.bean.HomeBeanNew;

import java.util.List;

/**
 * @描述 首页业务分类宫格的数据源；HomeGridView 按页切分，只读 getCount 和 getItem
 */
public class HomeServiceGridViewPageAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeBeanNew.CityClusterListBean.ClassesItemsBean> list;

    public HomeServiceGridViewPageAdapter(Context context, List<HomeBeanNew.CityClusterListBean.ClassesItemsBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeBeanNew.CityClusterListBean.ClassesItemsBean getItem(int position) {
        // Callers must pass a position in 0..getCount()-1, because list.get throws outside that
        // range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id because category items have no id field of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its two texts are rewritten; a new cell is inflated
        // only when there is none to recycle.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.home_gridviewitem, null);
        }
        HomeBeanNew.CityClusterListBean.ClassesItemsBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.grid_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.grid_tip)).setText(item.getIndexslogan());
        return convertView;
    }
}
