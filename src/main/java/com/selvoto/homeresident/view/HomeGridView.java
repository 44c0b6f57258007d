/*
 * A paged icon grid: a ViewPager with a row of page-indicator dots pinned to the bottom.
 * setAdapter takes a BaseAdapter of items and works out how many pages of column × lines cells it
 * needs. It then rebuilds one dot per page and gives the ViewPager an adapter whose pages are
 * GridViews. Each GridView shows one slice of the outer adapter, shifted by its page index.
 * Selecting a page swaps the dot backgrounds, and tapping a cell reports the item's absolute index
 * to the ItemClickListener. The column and lines values come from XML attributes (defaults 5 and
 * 2), and the page count is recomputed only when setAdapter runs.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_home.bean.HomeBeanNew;
import com.selvoto.homeresident.util.DensityUtil;
import com.squareup.picasso.Picasso;

public class HomeGridView extends RelativeLayout {

	/**
	 * Cells per page are column * lines, so the defaults give 10.
	 */
	private int column;
	private int lines;
	private BaseAdapter adapter;

	private ViewPager viewPager;
	/**
	 * Shared by setAdapter, the dot builders and ViewPagerAdapter.getCount, so it must be set
	 * before the pager adapter is refreshed.
	 */
	private int pagers = 0;
	private Drawable p_focused;
	private Drawable p_not_focus;
	private LinearLayout ll_points;
	private ViewPagerAdapter vpAdapter;
	// true表示需要，false不需要
	private boolean btn_isvisible;

	/**
	 * May stay null; cell taps are then ignored.
	 */
	private ItemClickListener itemlistener;

	private int itemHeight, itemWidth;

	public HomeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public HomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HomeGridView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * With the one-argument constructor attrs is null, so only the defaults apply. The dot row is
	 * added after the ViewPager, so it draws on top of it, bottom-centred with a 2dp bottom
	 * margin.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HomeGridView);
		column = array.getInt(R.styleable.HomeGridView_hgv_column, 5);
		lines = array.getInt(R.styleable.HomeGridView_hgv_lines, 2);
		btn_isvisible = array.getBoolean(R.styleable.HomeGridView_hgv_button_visible, false);
		array.recycle();
		// 初始化主控件
		viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(viewPager);
		ll_points = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 2));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll_points.setLayoutParams(params);
		addView(ll_points);
	}

	/**
	 * Page count example with 5 columns and 2 lines: 23 items give 23/10 + 1 = 3 pages, and 10
	 * items give 1 page. When count/column is below lines, everything goes on a single page. 0 items
	 * give 0 pages and no points.
	 */
	public void setAdapter(BaseAdapter adapter) {
		pagers = 0;// 页数清零
		this.adapter = adapter;
		int count = adapter.getCount();
		int rows = count / column;
		// rest is the count of items left over for a partial last page; for example, 23 items at
		// 10 per page leave 3.
		int rest = count % (column * lines);
		// rows counts full columns-wide rows, so rows >= lines means there is at least one full
		// page. For example, with 5 × 2, 11 items give rows 2 and rest 1, which makes 2 pages.
		if (rows >= lines && rest == 0) {
			pagers = count / (column * lines);
		} else if (rows >= lines && rest != 0) {
			pagers = count / (column * lines) + 1;
		} else if (count != 0) {
			pagers = 1;
		}
		// The dots must exist before linkPoints marks the first one.
		addPoints(pagers);
		linkPoints();
		itemHeight = this.getMeasuredHeight() / lines;
		itemWidth = this.getMeasuredWidth() / column;
		// The pager adapter is reused; notifyDataSetChanged makes the ViewPager reread getCount
		// from the new pagers value.
		if (vpAdapter == null) {
			vpAdapter = new ViewPagerAdapter(this.getContext());
		} else {
			vpAdapter.notifyDataSetChanged();
		}
		viewPager.setAdapter(vpAdapter);
		// 根据滑动的状态联动底下选中按钮的事件
		initLinkageEvent();

	}

	private void initLinkageEvent() {
		// 先去掉上次 setAdapter 加的监听
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					Log.e("position", "position: " + position);
					// 联动
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						ll_points.getChildAt(i).setBackgroundResource(R.mipmap.banner_not_choice);
					}
					// Each page has one dot, so the page position is also the dot index.
					ll_points.getChildAt(position).setBackgroundResource(R.mipmap.banner_choice);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Marks the first dot selected and hides the row when there is only one page. With 0 pages the
	 * row is left empty and its visibility is not touched.
	 */
	private void linkPoints() {
		if (pagers != 0) {
			ll_points.getChildAt(0).setBackgroundResource(R.mipmap.banner_choice);
			ll_points.setVisibility(pagers == 1 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Each dot is 8dp square with a raw 10px left margin, and all start unselected.
	 */
	private void addPoints(int pagers) {
		// 先清空所有视图
		ll_points.removeAllViews();
		for (int i = 0; i < pagers; i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 8),
					DensityUtil.dip2px(getContext(), 8));
			params.leftMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.mipmap.banner_not_choice);
			ll_points.addView(point);
		}

	}

	/**
	 * Builds a fresh GridView for each page the ViewPager asks for. The page object is the view
	 * itself, which is why isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private Context mContext;
		private GridViewAdapter gridViewAdapter;

		public ViewPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return pagers;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			GridView gv = new GridView(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			gv.setLayoutParams(params);
			gv.setNumColumns(column);
			gv.setColumnWidth(GridView.LayoutParams.MATCH_PARENT);
			// Only the most recently built page's grid adapter is kept in this field.
			gridViewAdapter = new GridViewAdapter(position);
			gv.setAdapter(gridViewAdapter);
			container.addView(gv);
			return gv;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Maps a page's local cell positions onto the outer adapter by adding currentPage * lines *
	 * column.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private int currentPage;

		public GridViewAdapter(int currentPage) {
			this.currentPage = currentPage;
		}

		@Override
		public int getCount() {
			// Example with 10 cells per page and 23 items: page 0 gives itemsAfter = 13, so 10 cells; page
			// 2 gives itemsAfter = -7, so 23 - 20 = 3 cells. With 7 items, page 0 shows all 7.
			int itemsAfter = adapter.getCount() - (currentPage + 1) * (lines * column);
			return (itemsAfter < 0) & (adapter.getCount() < lines * column) ? adapter.getCount()
					: (itemsAfter < 0) & (adapter.getCount() > lines * column)
							? adapter.getCount() - currentPage * (lines * column) : lines * column;
		}

		@Override
		public Object getItem(int position) {

			// For example, with 10 cells per page, position 1 on page 2 reads outer item 21.
			return adapter.getItem(position + currentPage * lines * column);
		}

		@Override
		public long getItemId(int position) {

			return position + currentPage * lines * column;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Views are bound only when first inflated; a recycled convertView is returned
			// unchanged.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.home_gridviewitem, null);
				LinearLayout ll_item = convertView.findViewById(R.id.ll_item);
				ImageView grid_image = convertView.findViewById(R.id.grid_image);
				TextView grid_name = convertView.findViewById(R.id.grid_name);
				TextView grid_tip = convertView.findViewById(R.id.grid_tip);

				final int pos = position + currentPage * lines * column;
				// 网址
				HomeBeanNew.CityClusterListBean.ClassesItemsBean item = 
						(HomeBeanNew.CityClusterListBean.ClassesItemsBean) adapter.getItem(pos);
				String indeximg = item.getIndeximg();
				String name = item.getName();
				grid_name.setText(name);
				String indexslogan = item.getIndexslogan();
				// A null or empty slogan hides the tip text.
				if (indexslogan == null || indexslogan.equals("")) {
					grid_tip.setVisibility(View.GONE);
				}else{
					grid_tip.setText(indexslogan);
				}

				// A null image path shows the loading_bg placeholder; otherwise the path is
				// appended to BaseUrl.BASE_URL and fitted to the ImageView.
				if (indeximg == null) {
					grid_image.setImageResource(R.drawable.loading_bg);
				} else {
					Picasso.with(getContext()).load(BaseUrl.BASE_URL + indeximg).fit().into(grid_image);
				}

				// The absolute index pos is captured, so listeners get an index into the outer
				// adapter, not the page-local position.
				ll_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemlistener != null) {
							itemlistener.OnItemClicked(pos);
						}

					}
				});

			}
			return convertView;
		}

	}

	public void setItemClickListener(ItemClickListener listener) {
		itemlistener = listener;
	}

	public interface ItemClickListener {

		public void OnItemClicked(int position);

	}

	/**
	 * Changes only lines. The page count and dots stay as they are until setAdapter runs again,
	 * but the grid adapters read lines live.
	 */
	public void setLines(int lines) {
		this.lines = lines;
	}

}
