/*
 * Shows post pictures full screen in a swipeable pager with a row of indicator dots.
 * navToDynamicImageActivity passes the relative picture paths and a start index as extras.
 * onCreate builds the dots, attaches the listener that moves the highlight and installs an adapter
 * that loads each page with Picasso. Only then does it jump to the start index, so the listener
 * sees that move. Tapping a picture closes the activity.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.view.BigImageView;
import com.squareup.picasso.Picasso;

public class DynamicImageActivity extends Activity {

    private static final String TAG = "DynamicImageActivity";

    /**
     * picUris and position are the extra keys that onCreate reads back.
     */
    public static void navToDynamicImageActivity(String[] images, int position, Context mContext) {
        Intent intent = new Intent(mContext,DynamicImageActivity.class);
        intent.putExtra("picUris",images);
        intent.putExtra("position",position);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_image);
        // Assumes the picUris extra is present. Starting this activity other than through
        // navToDynamicImageActivity leaves it null.
        final String[] picUris = getIntent().getStringArrayExtra("picUris");
        int position = getIntent().getIntExtra("position", 0);
        ViewPager pager = findViewById(R.id.pager);
        final LinearLayout llIndicator = findViewById(R.id.ll_indicator);
        // With one picture the dots are hidden but still created, so the listener's lookups still
        // find a child.
        if (picUris.length == 1) {
            llIndicator.setVisibility(View.GONE);
        }
        setIndicator(picUris, llIndicator);
        setIndicatorListener(picUris, pager, llIndicator);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picUris.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BigImageView imageView = new BigImageView(DynamicImageActivity.this);
                String smallUrl = picUris[position];
                //small 替换为original
                String realUrl = smallUrl.replaceFirst("small", "original");
                Picasso.with(DynamicImageActivity.this)
                        .load(BaseUrl.BASE_URL+realUrl)
                        .into(imageView);
                // The page view is added to the container here and the same view is returned as
                // the page key.
                container.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by their own view, so comparing identity matches a page to its
                // key.
                return view == object;
            }
        });
        // A non-zero start index set after the listener is attached fires onPageSelected, which
        // moves the highlight off the first dot. A start of 0 fires nothing, and the default
        // highlight already fits.
        pager.setCurrentItem(position);
    }

    private void setIndicatorListener(final String[] picUris, ViewPager pager, final LinearLayout llIndicator) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (picUris.length == 0) {
                    return;
                }
                // Resets every dot, then marks the selected one. There is one dot per picture, so
                // position indexes a dot directly.
                for (int i = 0; i < picUris.length; i++) {
                    ImageView child = (ImageView) llIndicator.getChildAt(i);
                    child.setImageResource(R.drawable.banner_not_choice);//未选择
                }
                ImageView selected = (ImageView) llIndicator.getChildAt(position);
                selected.setImageResource(R.drawable.banner_choice);//当前选中
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setIndicator(String[] picUris, LinearLayout llIndicator) {
        // 10dp converted to pixels for the dot size and for the left and right margins; at density
        // 2 that is 20px each.
        int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        layoutParams.setMargins(imageSize,0,imageSize,0);
        for (int i = 0; i < picUris.length; i++) {
            ImageView imageView = new ImageView(this);
            // The first dot starts highlighted. A different start index is corrected when
            // setCurrentItem fires onPageSelected.
            if (i == 0) {
                imageView.setImageResource(R.drawable.banner_choice);
            } else {
                imageView.setImageResource(R.drawable.banner_not_choice);
            }
            imageView.setLayoutParams(layoutParams);
            llIndicator.addView(imageView);
        }
    }
}
