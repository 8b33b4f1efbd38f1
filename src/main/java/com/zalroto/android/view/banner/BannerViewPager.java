/*
 * Wraps a ViewPager and a row of dot indicators in a FrameLayout. With looping on and more than
 * one image, the adapter adds a copy of the last image before the first and a copy of the first
 * after the last. toRealPosition maps pages back to list indices, and the idle scroll state or the
 * auto-play runnable jumps silently from a copy to its real page. refresh rebuilds the adapter,
 * dots and selection whenever the images or a display setting change. Auto-play is a
 * self-reposting runnable, paused during touches and while detached.
 */
package com.zalroto.android.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.view.CustomRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一组图片（URL 列表或 drawable 资源 id）横向翻页，可自动播放、首尾循环，底部圆点指示当前页。
 * 对外的位置（点击、翻页回调）都是图片在列表中的下标，从 0 开始。
 */
public class BannerViewPager extends FrameLayout {

    /**
     * 样式：底部显示圆点指示器；其它值（如 99）不显示指示器
     */
    public static final int CIRCLE_INDICATOR = 1;

    /**
     * 自动播放间隔（毫秒）
     */
    private static final int DELAY_TIME = 3000;

    private Context mContext;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Integer entries are shown as drawable resources. Any other object goes to the image listener
     * or the default loader.
     */
    private final List<Object> images = new ArrayList<>();
    private boolean autoPlay = true;
    /**
     * 最后一张之后回到第一张（首尾循环）
     */
    private boolean toFirst = true;
    private boolean round = false;
    private int bannerStyle = CIRCLE_INDICATOR;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    /**
     * 最近一次通知外部的选中位置
     */
    private int lastPosition = -1;

    private OnLoadImageListener imageListener;
    private OnBannerClickListener bannerClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            // Returning here skips the repost, so the loop ends until startAutoPlay posts it
            // again.
            if (!autoPlay || count < 2) {
                return;
            }
            int current = viewPager.getCurrentItem();
            // Example with three images: pages 0 to 4 show images 2, 0, 1, 2, 0. From page 4 it
            // jumps to page 1 without animation and then animates to page 2. From page 3 it
            // animates to page 4, and the idle handler later moves it to page 1.
            if (isLoop()) {
                // 先从首尾的过渡页跳回对应的真实页
                if (current == 0) {
                    current = count;
                    viewPager.setCurrentItem(current, false);
                } else if (current == count + 1) {
                    current = 1;
                    viewPager.setCurrentItem(current, false);
                }
                viewPager.setCurrentItem(current + 1, true);
            } else {
                // Without looping, the index wraps. Example with three images: from page 2 it
                // jumps back to page 0 without animation, and otherwise it animates one page
                // forward.
                viewPager.setCurrentItem((current + 1) % count, current + 1 < count);
            }
            postDelayed(this, DELAY_TIME);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        viewPager = new ViewPager(mContext);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(mContext);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit centered along the bottom edge, 8 dp above it.
        lp.bottomMargin = dp(8);
        addView(indicatorLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null && !images.isEmpty()) {
                    // Copy pages report the index of the image they show, with the raw scroll
                    // offsets.
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toRealPosition(position);
                selectIndicator(real);
                // 过渡页和它对应的真实页只通知一次
                if (real != lastPosition) {
                    // Example: the silent jump from page 4 to page 1 maps both to image 0, so the
                    // listener hears it once.
                    lastPosition = real;
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(real);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state, so a finished swipe onto a copy moves to its
                // real page without cutting the animation: page 0 goes to page n, and page n+1
                // goes to page 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLoop()) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(images.size(), false);
                    } else if (current == images.size() + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel. Example: 6 dp at density 2.75 is 16.5, and adding 0.5
        // truncates to 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 多于一张且首尾循环时，前后各加一页过渡：[最后一张, 0..n-1, 第一张]
     */
    private boolean isLoop() {
        return toFirst && images.size() > 1;
    }

    /**
     * Example with three images and looping: pages 0, 1, 3 and 4 map to 2, 0, 2 and 0. An empty
     * list gives 0, and without looping pages equal indices.
     */
    private int toRealPosition(int position) {
        int count = images.size();
        if (count == 0) {
            return 0;
        }
        if (isLoop()) {
            return (position - 1 + count) % count;
        }
        return position;
    }

    /**
     * 图片 URL（或其它交给 OnLoadImageListener 的对象）列表
     */
    public void setImages(List<?> imageList) {
        // The given list is copied into the view's own list, and null just clears it.
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        refresh();
    }

    /**
     * drawable 资源 id 列表，直接显示，不经过 OnLoadImageListener
     */
    public void setImages(int[] imageRes) {
        images.clear();
        if (imageRes != null) {
            for (int res : imageRes) {
                images.add(res);
            }
        }
        refresh();
    }

    /**
     * @param toFirst true 时最后一张之后接第一张（默认）；false 时只能在第一张和最后一张之间翻
     */
    public void setToFirst(boolean toFirst) {
        if (this.toFirst != toFirst) {
            this.toFirst = toFirst;
            refresh();
        }
    }

    public void isAutoPlay(boolean autoPlay) {
        // startAutoPlay cancels any pending run and posts again only when enabled, so passing
        // false stops playback.
        this.autoPlay = autoPlay;
        startAutoPlay();
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        // Only the indicator visibility changes; pages are not rebuilt.
        updateIndicatorVisible();
    }

    /**
     * 图片是否圆角
     */
    public void setRound(boolean round) {
        if (this.round != round) {
            this.round = round;
            refresh();
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            refresh();
        }
    }

    public void setOnBannerImageListener(OnLoadImageListener imageListener) {
        // Read when each page is created, so pages already built keep the images they loaded.
        this.imageListener = imageListener;
    }

    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * 按当前图片和设置重建页面、指示器，回到第一张并重新开始自动播放
     */
    private void refresh() {
        // Dots are rebuilt before the adapter so selectIndicator finds them, and lastPosition is
        // reset so the new first page is reported.
        stopAutoPlay();
        createIndicators();
        lastPosition = -1;
        viewPager.setAdapter(new BannerAdapter());
        // The first real image is page 1 when the copies are present.
        int first = isLoop() ? 1 : 0;
        viewPager.setCurrentItem(first, false);
        // If setCurrentItem already fired onPageSelected, lastPosition is already 0 and this block
        // is skipped, so the listener hears the selection once.
        if (!images.isEmpty() && lastPosition != 0) {
            // setAdapter 之后停在第 0 页不会回调 onPageSelected
            lastPosition = 0;
            selectIndicator(0);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(0);
            }
        }
        startAutoPlay();
    }

    private void createIndicators() {
        indicatorLayout.removeAllViews();
        // Each dot is 6 dp square with 3 dp on each side.
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setBackground(createDot(false));
            indicatorLayout.addView(dot, lp);
        }
        updateIndicatorVisible();
    }

    private GradientDrawable createDot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The selected dot is opaque white; the others are white with 0x88 alpha.
        drawable.setColor(selected ? Color.WHITE : Color.argb(0x88, 0xff, 0xff, 0xff));
        return drawable;
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Each call gives every dot a new drawable, selected only at the given index.
            indicatorLayout.getChildAt(i).setBackground(createDot(i == position));
        }
    }

    private void updateIndicatorVisible() {
        // The dots show only with the circle style and at least two images.
        indicatorLayout.setVisibility(bannerStyle == CIRCLE_INDICATOR && images.size() > 1 ? VISIBLE : GONE);
    }

    private void startAutoPlay() {
        // Removing first keeps repeated calls from stacking several runnables.
        removeCallbacks(playRunnable);
        if (autoPlay && images.size() > 1) {
            postDelayed(playRunnable, DELAY_TIME);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(playRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动播放，松开后重新计时
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        // The event still goes through unchanged; only the timer reacts to it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the callback, so playback restarts on reattach.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two extra pages for the copies when looping.
            return isLoop() ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The real index is fixed per page and captured by the click handler, so a copy page
            // reports the same position as its real page.
            final int real = toRealPosition(position);
            ImageView imageView;
            if (round) {
                imageView = new CustomRoundAngleImageView(mContext);
            } else {
                imageView = new ImageView(mContext);
            }
            imageView.setScaleType(scaleType);
            Object image = images.get(real);
            // A resource id is set directly. Otherwise the custom listener is used if set, and the
            // default loader gets the element's string form.
            if (image instanceof Integer) {
                imageView.setImageResource((Integer) image);
            } else if (imageListener != null) {
                imageListener.OnLoadImage(imageView, image);
            } else {
                ImageLoader.loadImageNoScaleType(imageView, String.valueOf(image));
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.OnBannerClick(v, real);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Page views are never reused; each one is rebuilt in instantiateItem.
            container.removeView((View) object);
        }
    }

    public interface OnLoadImageListener {
        /**
         * Receives the raw list element, which need not be a String.
         */
        void OnLoadImage(ImageView view, Object url);
    }

    public interface OnBannerClickListener {
        void OnBannerClick(View view, int position);
    }
}
