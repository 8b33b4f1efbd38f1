/*
 * Shows a list of image URLs full screen in a ViewPager with an "n/total" counter, and closes on a
 * tap. onCreate copies the bean's URLs into imgs, finishes at once when there are none, and clamps
 * the start position. It then attaches PhotoAdapter. The adapter and showIndex both read imgs,
 * which is filled before the adapter is set and is not changed afterwards.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图："bean" PhotoListBean 的图片地址左右滑动，从 "position" 那张开始，点图片关闭。
 */
public class PhotoActivity extends BaseActivity {

    private ViewPager vp_photo;
    private TextView tv_photo_index;
    /**
     * The activity keeps its own copy of the URLs. An empty list makes the screen close in
     * onCreate before any page is built.
     */
    private List<String> imgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        vp_photo = fv(R.id.vp_photo);
        tv_photo_index = fv(R.id.tv_photo_index);

        PhotoListBean bean = (PhotoListBean) getIntent().getSerializableExtra("bean");
        if (bean != null && bean.getImg() != null) {
            imgs.addAll(bean.getImg());
        }
        if (imgs.isEmpty()) {
            toast("没有可查看的图片");
            finish();
            return;
        }
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start falls back to the first image, e.g. position 5 with 3 images opens
        // image 1.
        if (position < 0 || position >= imgs.size()) position = 0;

        vp_photo.setAdapter(new PhotoAdapter());
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Passing false jumps straight to the page without animating. The counter for the starting
        // page is set directly below rather than left to the page-change listener.
        vp_photo.setCurrentItem(position, false);
        showIndex(position);
    }

    /**
     * 例：3 张中的第 2 张显示 "2/3"，只有一张时不显示
     */
    private void showIndex(int position) {
        setViewVisible(tv_photo_index, imgs.size() > 1);
        setText(tv_photo_index, (position + 1) + "/" + imgs.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView added to the container at full size. destroyItem
            // removes it again, and isViewFromObject matches because the view itself is the page
            // key.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.loadImageNoScaleType(imageView, imgs.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
