/*
 * Prepares images for upload and saving. getimage decodes a file downscaled by a power-of-two
 * sample. bitmapToPath re-encodes a Bitmap as JPEG in an "upload" folder under the cache
 * directory. saveBmp2Gallery writes a Bitmap to the media store or to an app pictures folder.
 * Storage locations come from LLApplication.getInstance().
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalroto.android.base.LLApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class ImageViewTool {

    //压缩后的长边上限（px）
    private static final int MAX_SIDE = 1280;
    //压缩后的文件大小上限
    private static final int MAX_BYTES = 1024 * 1024;

    /**
     * 按长边不超过1280px采样读取图片；文件不存在或不是图片时抛出 IOException。
     */
    public static Bitmap getimage(String srcPath) throws IOException {
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
            throw new IOException("file not found: " + srcPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only width and height are read and no pixels are allocated, so
        // the sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the long side fits: a 4000px side gives 4000, 2000, then 1000 at sample 4.
        while (side / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + srcPath);
        }
        return bitmap;
    }

    /**
     * 把图片存成 JPEG（质量从90往下降，直到小于1MB或降到30），放在应用缓存目录，
     * 文件名取原文件名，返回新文件路径。
     */
    public static String bitmapToPath(Bitmap bitmap, String srcPath) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Each pass resets the buffer and re-encodes from the bitmap. At most seven encodings run,
        // and the output can still exceed 1MB once quality 30 is reached.
        while (out.size() > MAX_BYTES && quality > 30) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Only the base name is kept, so "/x/IMG_1.png" becomes "compress_IMG_1.jpg". A later call
        // with the same name overwrites that file.
        String name = TextUtils.isEmpty(srcPath) ? String.valueOf(System.currentTimeMillis()) : new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 leaves a name such as ".jpg" whole instead of emptying it.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File dir = new File(LLApplication.getInstance().getCacheDir(), "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "compress_" + name + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存到系统相册，返回图片的 Uri；相册写入失败时存到应用的图片目录，返回文件 Uri；都失败返回 null。
     */
    public static Uri saveBmp2Gallery(Bitmap bitmap, String picName) {
        Context context = LLApplication.getInstance();
        try {
            // insertImage returns the new content URI as a string, or null on failure. In that
            // case the file fallback below runs.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, picName, null);
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so internal files
        // storage is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, picName + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
