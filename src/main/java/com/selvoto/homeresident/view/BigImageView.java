/*
 * Shows a picture full size with pinch zoom. The scale detector multiplies a running scale, clamps
 * it to 1..4 and applies it with setScaleX and setScaleY, which scale the whole view around its
 * pivot instead of changing the image matrix. A touch that has zoomed or uses two fingers is
 * consumed here, so only unzoomed single-finger touches reach the normal click handling.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图: 图片按比例居中显示, 双指缩放 (1 ~ 4 倍); 单击仍交给点击监听。
 */
public class BigImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private float scale = MIN_SCALE;
    private boolean scaled; //本次触摸是否发生了缩放
    private final ScaleGestureDetector scaleDetector;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: a scale of 3.5 times a factor of 1.5 gives 5.25, which is clamped to 4.
                // The scale is kept between gestures.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                scaled = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as unscaled, so a later plain tap can click again; the zoom
            // level itself is not reset.
            scaled = false;
        }
        scaleDetector.onTouchEvent(event);
        if (scaled || event.getPointerCount() > 1) {
            // 缩放中不让 ViewPager 翻页, 也不当作点击
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Clears the pressed state that super set on the first finger's down, because
                // super never sees this release and so never treats it as a click.
                setPressed(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
