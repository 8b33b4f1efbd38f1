/*
 * Adapts the image picker library's loader interface to the app's Glide helper: thumbnails and
 * previews both load through ImageLoader.loadImageNoScaleType with no placeholder, and clearing
 * the cache clears Glide's memory cache for the application.
 */
package com.zalroto.android.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalroto.android.base.LLApplication;

public class GlideLoader implements com.lcw.library.imagepicker.utils.ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        ImageLoader.loadImageNoScaleType(imageView, imagePath);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        ImageLoader.loadImageNoScaleType(imageView, imagePath);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(LLApplication.getInstance()).clearMemory();
    }
}
