/*
 * Builds in code a pull-to-refresh header: a horizontal row holding a 20dp indeterminate spinner
 * and a gray label, 60dp tall and pinned to the frame's bottom. While the view is attached, a
 * pre-draw listener calls updateState before every frame. updateState measures how much of the row
 * is left unclipped and switches between the pull text with no spinner and the refreshing text
 * with the spinner. The listener is added in onAttachedToWindow and removed in
 * onDetachedFromWindow, so it lives exactly as long as the attachment.
 */
package com.zalroto.android.view.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表的下拉刷新头。头部只露出一部分时显示“下拉刷新”，完全露出（拉到位或正在刷新）时显示进度圈和“正在刷新...”。
 */
public class HeaderRefreshView extends FrameLayout {

    /**
     * 刷新头内容的高度，单位 dp
     */
    private static final int HEADER_HEIGHT_DP = 60;

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private LinearLayout content;
    private ProgressBar progressBar;
    private TextView tv_refresh;
    /**
     * Reused on every frame by getLocalVisibleRect.
     */
    private final Rect visibleRect = new Rect();

    /**
     * 每帧绘制前按露出的高度更新文字
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateState();
            // Returning true lets the frame go ahead; false would cancel that draw.
            return true;
        }
    };

    public HeaderRefreshView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);

        // Dp are converted to pixels: at density 3 the spinner is 60px square, with a 24px gap
        // before the label.
        int progressSize = (int) (20 * density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(progressSize, progressSize);
        plp.rightMargin = (int) (8 * density);
        content.addView(progressBar, plp);

        tv_refresh = new TextView(context);
        tv_refresh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_refresh.setTextColor(Color.GRAY);
        content.addView(tv_refresh, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (HEADER_HEIGHT_DP * density), Gravity.BOTTOM));
        showRefreshing(false);
    }

    private void showRefreshing(boolean refreshing) {
        String text = refreshing ? TEXT_REFRESHING : TEXT_PULL;
        // Text and visibility are written only when they differ, because this runs on every frame
        // and each write can request a new layout.
        if (!text.contentEquals(tv_refresh.getText())) {
            tv_refresh.setText(text);
        }
        int visibility = refreshing ? View.VISIBLE : View.GONE;
        if (progressBar.getVisibility() != visibility) {
            progressBar.setVisibility(visibility);
        }
    }

    private void updateState() {
        int full = content.getHeight();
        // Before the first layout the row height is 0, so the constructor's pull state stays.
        if (full <= 0) {
            return;
        }
        // 被外层裁剪后露出的高度
        int shown = getLocalVisibleRect(visibleRect) ? visibleRect.height() : 0;
        // For example, with a 180px row, 120px visible keeps the pull text and 180px shows the
        // spinner. When getLocalVisibleRect returns false, the shown height counts as 0.
        showRefreshing(shown >= full);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }
}
