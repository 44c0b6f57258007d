/*
 * Builds a grid of tappable icon-and-title cells from nested LinearLayouts: a vertical container
 * holds horizontal rows of column cells, and each cell takes weight 1. setData throws away all
 * previous rows and rebuilds them from the list. Each cell's click reports its list index to the
 * listener, which is read at click time, so setItemClickListener may be called before or after
 * setData.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_me.bean.GridViewBean;
import com.selvoto.homeresident.util.UrlUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的页面的订单宫格：每行 column 个格子，格子显示图标和标题，点击回调格子的下标。
 * 放在 ScrollView 里，所以直接用 LinearLayout 一行一行排，不用会滚动的 GridView。
 */
public class MeOrderGridView extends LinearLayout {

	/**
	 * Cells per row; it stays 4 because nothing assigns it after this.
	 */
	private int column = 4;
	private ItemClickListener itemlistener;

	public MeOrderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public MeOrderGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * 重新排出所有格子，旧的格子先清空
	 */
	public void setData(List<? extends GridViewBean> data) {
		removeAllViews();
		// A null list leaves the grid empty, the same as an empty list.
		if (data == null) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < data.size(); i++) {
			// 每 column 个换一行
			if (i % column == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// A width of 0 with weight 1 splits the row equally among its cells whatever their
			// content width.
			row.addView(getItemView(i, data.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// 最后一行不满时补空位，保持格子宽度一致
		int rest = data.size() % column;
		// Example: 6 items with column 4 give rest 2, so two blank weighted views fill slots 2 and
		// 3 and the second row's cells stay a quarter wide. When rest is 0 the condition ends the
		// loop at once, which also keeps an empty list from reaching the still-null row.
		for (int i = rest; rest != 0 && i < column; i++) {
			row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
		}
	}

	private View getItemView(final int position, GridViewBean item) {
		View itemView = View.inflate(getContext(), R.layout.me_order_grid_item, null);
		LinearLayout ll_item = itemView.findViewById(R.id.ll_item);
		ImageView grid_image = itemView.findViewById(R.id.grid_image);
		TextView grid_name = itemView.findViewById(R.id.grid_name);
		// 服务器传过来的标题可能带空格
		grid_name.setText(item.getIconTitle() == null ? "" : item.getIconTitle().trim());
		// A null or empty icon URL skips Picasso and leaves whatever image the item layout
		// defines.
		if (item.getIconUrl() != null && !item.getIconUrl().equals("")) {
			Picasso.with(getContext()).load(UrlUtils.getUrl(item.getIconUrl())).error(R.drawable.me_order_default).into(grid_image);
		}
		ll_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemlistener != null) {
					// position is the index in the list given to setData, captured when the cell
					// was built.
					itemlistener.OnItemClicked(position);
				}
			}
		});
		return itemView;
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemlistener = listener;
	}

	public interface ItemClickListener {

		public void OnItemClicked(int position);

	}
}
