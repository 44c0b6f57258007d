/*
 * Builds a carousel in code: a full-size ViewPager, with a row of dot indicators pinned
 * bottom-centre above it. All data goes through setImageUrls, which copies the URLs, replaces the
 * adapter, rebuilds one dot per image and restarts the timer. rollRunnable runs on a main-thread
 * Handler: restartRoll starts it, each run reposts itself three seconds later, and it starts only
 * when the view is attached, autoRoll is on and there is more than one image. Swipes and timer
 * flips both reach selectPoint through the page listener, which keeps the dots in step with the
 * page.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_home.bean.HomeBeanNew;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.UrlUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 显示图片，底部一排圆点指示当前页，可自动翻页，点击回调图片下标。
 * 首页轮播图用 initData(List<BannerItemsBean>)；广告弹窗的 AidAutoRollView 是同一个轮播。
 */
public class AutoRollView extends RelativeLayout {
	//自动翻页间隔
	private static final long ROLL_INTERVAL = 3000;

	private ViewPager viewPager;
	private LinearLayout ll_points;
	private List<String> imageUrls = new ArrayList<>();
	// true 自动翻页
	private boolean autoRoll = true;
	/**
	 * Records window attachment, so restartRoll does not schedule flips while the view is
	 * detached.
	 */
	private boolean attached;
	private AutorollItemClickListener itemClickListener;
	/**
	 * Bound to the main looper, so timer-driven page changes run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable rollRunnable = new Runnable() {
		@Override
		public void run() {
			// With one image or none, a run skips paging but still reposts itself; restartRoll
			// avoids starting it in that case.
			if (imageUrls.size() > 1) {
				// Wraps from the last page back to the first: with 3 images, page 2 goes to
				// (2+1)%3 = 0, with a smooth scroll.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
			}
			// Reposting from inside run keeps the loop going until removeCallbacks in restartRoll
			// or onDetachedFromWindow stops it.
			handler.postDelayed(this, ROLL_INTERVAL);
		}
	};

	public AutoRollView(Context context) {
		this(context, null);
	}

	public AutoRollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoRollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(viewPager);
		ll_points = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dots sit 8dp above the bottom edge, centred. They are added after the pager, so they
		// draw on top of it.
		params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 8));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll_points.setLayoutParams(params);
		addView(ll_points);
		// Both swipes and timer calls to setCurrentItem arrive here, so the highlighted dot
		// follows the page.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	/**
	 * 首页轮播图数据
	 */
	public void initData(List<HomeBeanNew.CityClusterListBean.BannerItemsBean> bannerItems) {
		List<String> urls = new ArrayList<>();
		// An empty list gives no pages and no dots, and the timer stays off.
		for (HomeBeanNew.CityClusterListBean.BannerItemsBean item : bannerItems) {
			urls.add(item.getImg());
		}
		setImageUrls(urls);
	}

	/**
	 * 换一组图片：重建页面和圆点，回到第一页，圆点重新显示
	 */
	protected void setImageUrls(List<String> urls) {
		// Copies the list, so later changes to the caller's list do not touch the pages.
		imageUrls = new ArrayList<>(urls);
		// Setting a fresh adapter is what takes the pager back to page 0, which matches
		// selectPoint(0) below.
		viewPager.setAdapter(new RollAdapter());
		ll_points.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 8),
					DensityUtil.dip2px(getContext(), 8));
			// This leftMargin of 10 is in pixels, while the dot size is converted from dp.
			params.leftMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.mipmap.banner_not_choice);
			ll_points.addView(point);
		}
		// New data shows the dots again even after setDotGone(true), so setDotGone must be called
		// again after each data change.
		ll_points.setVisibility(View.VISIBLE);
		selectPoint(0);
		// Restarting resets the wait, so the first automatic flip comes a full three seconds after
		// new data.
		restartRoll();
	}

	private void selectPoint(int position) {
		// A position past the dot count matches no dot, so no dot is highlighted; with no images
		// the loop does nothing.
		for (int i = 0; i < ll_points.getChildCount(); i++) {
			ll_points.getChildAt(i).setBackgroundResource(i == position ? R.mipmap.banner_choice : R.mipmap.banner_not_choice);
		}
	}

	/**
	 * 是否自动翻页，换数据后仍然保持
	 */
	public void setAutoRoll(boolean autoRoll) {
		this.autoRoll = autoRoll;
		// Turning it off cancels a pending flip at once. Turning it on schedules a flip only if
		// the view is attached and has more than one image.
		restartRoll();
	}

	/**
	 * true 隐藏底部圆点
	 */
	public void setDotGone(boolean dotGone) {
		ll_points.setVisibility(dotGone ? View.GONE : View.VISIBLE);
	}

	public void setOnAutoRollItemClickListener(AutorollItemClickListener listener) {
		this.itemClickListener = listener;
	}

	//只在显示在窗口上、允许自动翻页且多于一张图时翻页
	private void restartRoll() {
		// Removing first leaves at most one pending run, so repeated calls do not stack timers.
		handler.removeCallbacks(rollRunnable);
		if (autoRoll && attached && imageUrls.size() > 1) {
			handler.postDelayed(rollRunnable, ROLL_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		restartRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		// Stopping the timer on detach means the queued runnable no longer keeps a reference to
		// the detached view or pages it.
		handler.removeCallbacks(rollRunnable);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are the ImageViews themselves, so the key object is compared by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a new ImageView with no view recycling, and destroyItem removes it from
			// the pager.
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A failed load falls back to loading_bg_rect, and CENTER_CROP fills the page without
			// distortion.
			Picasso.with(getContext())
					.load(UrlUtils.getUrl(imageUrls.get(position)))
					.error(R.drawable.loading_bg_rect)
					.into(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click reports the page index, which is also the index into the list given
					// to initData or setImageUrls. Without a listener the click is ignored.
					if (itemClickListener != null) {
						itemClickListener.itemClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface AutorollItemClickListener {
		void itemClick(int position);
	}
}
