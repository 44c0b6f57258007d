/*
 * A switch drawn in code as a rounded track, whose color follows toggleOn, and a white circle at
 * the right end when on or the left end when off. A click flips the state, redraws and reports the
 * new value to the listener. setToggleOn only redraws, so code can set the state without
 * triggering the callback.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvoto.homeresident.util.DensityUtil;

/**
 * 开关按钮: 点击切换开/关, 并通过 OnToggleChanged 回调当前状态。
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#FF8A00");
    private static final int OFF_COLOR = Color.parseColor("#DDDDDD");

    private boolean toggleOn;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so the callback receives the new
                // value.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    /**
     * 只改显示状态, 不回调
     */
    public void setToggleOn(boolean on) {
        toggleOn = on;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is DensityUtil.dip2px of 50 by 30; resolveSize keeps an EXACTLY size
        // and caps the default at an AT_MOST size.
        int w = resolveSize(DensityUtil.dip2px(getContext(), 50), widthMeasureSpec);
        int h = resolveSize(DensityUtil.dip2px(getContext(), 30), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the height, which gives round track ends. Example: a 100 by 60 view
        // gives r 30, a thumb center x of 70 when on and 30 when off, and a thumb radius of 28,
        // leaving a 2 pixel track rim.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, r, r, paint);
        // 滑块: 开在右, 关在左
        paint.setColor(Color.WHITE);
        float cx = toggleOn ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, paint);
    }
}
