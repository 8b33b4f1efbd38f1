// Stand-in for ImagePicker (com.lcw.library.imagepicker, not served by any registry): ImageLoader.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/**
 * 选图界面用来加载缩略图和大图的加载器，由 app 实现。
 */
public interface ImageLoader {

    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
