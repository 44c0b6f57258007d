/*
 * Shows three full-screen guide images in a ViewPager with a transparent status bar. Tapping an
 * image moves to the next page, and tapping the last page opens MainActivity and closes this
 * screen. On creation it also stores the login flag as false.
 */
package com.selvoto.homeresident;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.util.SPUtils;

public class WelcomeGuideActivity extends Activity {
    private int[] slides = {R.drawable.welcome_slide1, R.drawable.welcome_slide2, R.drawable.welcome_slide3};
    private ViewPager vp;
    private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later, the layout extends under the status bar; with the transparent color
        // from changeStatusBarColor, the slides show behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_welcome_guide);
        changeStatusBarColor();
        //初始化的时候，默认为登录状态为false
        SPUtils.put(this, "islogin", false);
        vp = findViewById(R.id.view_pager);
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter();
        vp.setAdapter(mAdapter);
        vp.addOnPageChangeListener(listener);
    }

    /**
     * 设置状态栏颜色
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public class MyViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a new item view that shows its slide and uses the adapter as its
            // click listener. That view is added to the container and returned as the page key,
            // which isViewFromObject compares by identity and destroyItem removes.
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(R.layout.item_welcome, null);
            ImageView image = contentView.findViewById(R.id.image);
            image.setImageResource(slides[position]);
            image.setOnClickListener(this);
            container.addView(contentView);
            return contentView;
        }

        @Override
        public int getCount() {
            return slides.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            int currentItem = vp.getCurrentItem();
            // 2 is hard-coded as the last page. If slides are added or removed, this must change
            // with slides.length - 1.
            if (currentItem != 2) {
                // Scrolls smoothly to the next page, so from page 0 a tap moves to page 1.
                vp.setCurrentItem(currentItem + 1, true);
            } else {
                // 最后一页
                Intent intent = new Intent(WelcomeGuideActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing keeps Back from returning to the guide.
                finish();
            }
        }
    }


}
