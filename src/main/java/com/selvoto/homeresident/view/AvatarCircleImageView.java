/*
 * Draws a 2dp white ring over the circular image that the parent class draws. Because a stroke is
 * centred on its path, the ring's radius is getRadius() minus half the stroke width, which keeps
 * the whole ring inside the circle's edge.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 用户头像: 圆形裁剪, 外加一圈白色描边。是 CircleImageView 的一种, 同一个头部布局可被两种类型取用。
 */
public class AvatarCircleImageView extends CircleImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarCircleImageView(Context context) {
        this(context, null);
    }

    public AvatarCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 描边画在圆内侧
        float half = borderPaint.getStrokeWidth() / 2f;
        // Example: with getRadius() 60 px and a 6 px stroke (2dp at density 2.75, rounded), the
        // circle is drawn at radius 57 and covers 54 to 60.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - half, borderPaint);
    }
}
