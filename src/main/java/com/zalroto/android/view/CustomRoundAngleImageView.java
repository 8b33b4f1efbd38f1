/*
 * Draws an ImageView clipped to a rounded rectangle with a fixed radius, unless rounding is
 * switched off.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：setRound(true)（默认）时按圆角矩形裁剪绘制
 */
public class CustomRoundAngleImageView extends ImageView {

    /**
     * 圆角半径，单位 dp
     */
    private static final float RADIUS_DP = 6f;

    private boolean round = true;
    private float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: with density 3 the radius is 18 px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setRound(boolean round) {
        if (this.round != round) {
            this.round = round;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (round && getWidth() > 0 && getHeight() > 0) {
            // The path and rect are reused fields, rebuilt on each draw so they follow size
            // changes without allocating.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Saving and restoring to this count limits the clip to the image's own drawing.
            int save = canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
