/*
 * Draws the image clipped to the circle inscribed in the view. The clip path is rebuilt on each
 * size change and applied around the normal ImageView drawing.
 */
package com.selvoto.homeresident.fragment_chat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 按控件内切圆裁剪图片后绘制。
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP fills the whole view, so the circle has no empty edges.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // For a 200×100 view the centre is (100, 50) and the radius is min(200, 100) / 2 = 50.
        clipPath.addCircle(w / 2f, h / 2f, getRadius(), Path.Direction.CW);
    }

    /**
     * 内切圆半径
     */
    protected float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the clip from applying to anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
