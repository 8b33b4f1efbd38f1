/*
 * Decodes a GIF raw resource into a Movie and draws it centered at its own size, looping by
 * elapsed uptime. setGifResource swaps the movie and resets movieStart, so the next onDraw starts
 * the clock again. onMeasure sizes the view to the GIF plus padding. onDraw picks the frame from
 * elapsed time modulo the duration and schedules the next frame while the view is VISIBLE.
 */
package com.zalroto.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的 View（android.graphics.Movie），按 GIF 原始大小居中循环绘制
 */
public class GifView extends View {

    /**
     * GIF 未给出时长时，按这个时长（毫秒）循环
     */
    private static final int DEFAULT_DURATION = 1000;

    /**
     * Stays null until a decode succeeds, and decodeStream may also return null; every method
     * checks it before use.
     */
    private Movie movie;
    /**
     * 开始播放的时间，0 表示还没画过第一帧
     */
    private long movieStart = 0;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie 只能画在软件画布上
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置要播放的 GIF（drawable/raw 资源 id），从第一帧开始
     */
    public void setGifResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With this set to 0, onDraw takes its next timestamp as frame zero.
        movieStart = 0;
        // The measured size depends on the GIF dimensions, so a new GIF needs a new layout pass as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * GIF 的宽（px），未解析出 GIF 时为 0
     */
    public int getGifWidth() {
        return movie != null ? movie.width() : 0;
    }

    public int getGifHeight() {
        return movie != null ? movie.height() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // Example: with a duration of 800 ms and 2500 ms elapsed, setTime gets 100. A GIF that
        // reports no duration loops every 1000 ms.
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
        movie.setTime((int) ((now - movieStart) % duration));
        // The offset goes negative when the GIF is wider than the view, which keeps it centered
        // and lets the edges fall outside.
        float left = (getWidth() - movie.width()) / 2f;
        float top = (getHeight() - movie.height()) / 2f;
        movie.draw(canvas, left, top);
        // 下一帧
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
