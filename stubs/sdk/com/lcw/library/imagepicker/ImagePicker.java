// Stand-in for ImagePicker (com.lcw.library.imagepicker, not served by any registry): ImagePicker.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 选图：这里没有自己的选图界面，start 发出系统的 ACTION_GET_CONTENT 选图 Intent。选中的图片路径由
 * 结果 Intent 的 "selectItems"（ArrayList&lt;String&gt;）带回 onActivityResult。
 */
public class ImagePicker {

    /**
     * 结果里图片路径列表的键；start 发出的 Intent 也用它带上已选的路径
     */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static ImagePicker instance;

    private String title;
    private boolean showCamera;
    private boolean showImage = true;
    private boolean showVideo = true;
    private int maxCount = 1;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageLoader imageLoader;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        // This stub stores the flag but never reads it, so no camera entry appears; the real
        // ImagePicker shows one in its own picker.
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 上次已选的图片路径
     */
    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths == null ? new ArrayList<String>() : imagePaths;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        // This stub stores the loader but never calls it; the real ImagePicker loads its
        // thumbnails and previews through it.
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * 以 requestCode 启动选图（只选图片时类型为 image/*）
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (showImage && showVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(showVideo ? "video/*" : "image/*");
        }
        // This only switches multi-select on or off, so nothing enforces the maxCount limit that
        // the real picker keeps.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        intent.putStringArrayListExtra(EXTRA_SELECT_IMAGES, new ArrayList<>(imagePaths));
        // 已选路径只带给这一次
        imagePaths = new ArrayList<>();
        activity.startActivityForResult(intent, requestCode);
    }
}
