/*
 * Lets the user pick an image with the camera or from the gallery, and turns the result into a
 * width-limited Bitmap and then a JPEG in the app cache. The host Activity must forward its
 * permission and activity results to onRequestPermissionsResult and onActivityResult, where the
 * request codes pick the flow. A camera result is the thumbnail from the result extras, and a
 * gallery result is decoded from its URI with downsampling. Both then pass through width scaling
 * before the caller hands the Bitmap to setPicToView.
 */
package com.zalroto.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片（头像等）：拍照或从相册选，结果在 Activity 的 onActivityResult 里交给
 * onActivityResult(...) 得到 Bitmap，再用 setPicToView 存成 JPEG 文件，path 即为上传用的文件路径。
 * 拍照不指定输出文件，相机返回的是结果 Intent 里的缩略图（"data"），不需要 FileProvider。
 */
public class SelectPicUtil {

    /**
     * Distinct request codes let the host Activity route results here and let onActivityResult
     * tell camera from gallery.
     */
    public static final int REQUEST_CAMERA = 0x5301;
    public static final int REQUEST_ALBUM = 0x5302;
    public static final int REQUEST_PERMISSION_CAMERA = 0x5303;

    private final Activity activity;
    //setPicToView 保存的图片文件路径
    public String path;
    //图片最大宽度（px），超过时等比缩小
    public int img_w = 480;
    //是否可以从相册选，false 时 show() 直接拍照
    private boolean is_allow_picture = true;

    public SelectPicUtil(Activity activity) {
        this.activity = activity;
    }

    public void setIs_allow_picture(boolean is_allow_picture) {
        this.is_allow_picture = is_allow_picture;
    }

    /**
     * 弹出“拍照 / 从相册选择”；不允许相册时直接拍照
     */
    public void show() {
        if (!is_allow_picture) {
            takePhoto();
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first label in the array above, so the order of the two
                        // labels must match this branch.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickAlbum();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto() {
        // Without the permission the flow stops here and resumes in onRequestPermissionsResult,
        // which calls takePhoto again and so rechecks.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, "没有可用的相机");
    }

    private void pickAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM, "没有可用的相册");
    }

    private void start(Intent intent, int requestCode, String error) {
        try {
            // ActivityNotFoundException means no installed app handles the Intent; the user sees
            // the given message instead of a crash.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            CommonUtils.toast(activity, error);
        }
    }

    /**
     * 相机权限申请结果：同意后打开相机
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CAMERA) {
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            CommonUtils.toast(activity, "缺少相机权限");
        }
    }

    /**
     * 取拍照或相册的结果图片（宽度不超过 img_w）；取消、不是本工具发起的请求或读取失败返回 null。
     */
    public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request or a missing result Intent ends here before the request code is
        // checked; an unknown request code leaves bitmap null, which scaleToWidth passes straight
        // back.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            Object thumb = extras == null ? null : extras.get("data");
            if (thumb instanceof Bitmap) {
                bitmap = (Bitmap) thumb;
            }
        } else if (requestCode == REQUEST_ALBUM) {
            bitmap = decodeUri(data.getData());
        }
        return scaleToWidth(bitmap);
    }

    /**
     * 把图片存成 JPEG（应用缓存目录），path 指向该文件
     */
    public void setPicToView(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The file name carries the current time in milliseconds, so each call writes a new file;
        // path changes only after the write succeeds and otherwise keeps its previous value.
        File dir = new File(activity.getCacheDir(), "pic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "pic_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, so the real decode can pick a sample size
            // without loading the full bitmap.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while the halved width still reaches img_w. For a 2000 px wide
            // image and img_w 480 it goes 1→2 (1000≥480), then 2→4 (500≥480), and stops at 4 since
            // 250<480, giving about 500 px, which scaleToWidth then trims to 480.
            while (img_w > 0 && options.outWidth / (sample * 2) >= img_w) {
                sample *= 2;
            }
            // The first stream was consumed by the bounds pass, so the decode below reopens the
            // URI.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap scaleToWidth(Bitmap bitmap) {
        if (bitmap == null || img_w <= 0 || bitmap.getWidth() <= img_w) {
            return bitmap;
        }
        // Keeps the aspect ratio with integer math: 1000×750 at img_w 480 gives 750*480/1000 =
        // 360; Math.max keeps at least one row for very wide, short images.
        int height = Math.max(1, bitmap.getHeight() * img_w / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, img_w, height, true);
    }
}
