/*
 * Runs a one-shot photo capture for a caller. onCreate starts the camera once, pointing it at a
 * new file in the cache camera folder through a FileProvider uri, and onActivityResult returns the
 * path and type or reports a cancel. The path is saved in onSaveInstanceState and read back in
 * onCreate, so a recreated activity waits for the camera's result instead of opening the camera
 * again. Every failure path ends in cancel(): a missing folder, no camera app, a cancelled shot or
 * an empty file.
 */
package com.zalroto.android.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.utils.ProviderUtil;

import java.io.File;

/**
 * 拍照：打开系统相机，照片存到缓存目录 camera 下，"result" 返回照片路径；取消或失败返回 RESULT_CANCELED。
 * "type" 1 身份证正面，2 反面（用在文件名里，原样返回）。
 */
public class CameraActivity extends BaseActivity {

    /**
     * 调用方在 onActivityResult 里按这个请求码取 "result"
     */
    private static final int REQUEST_CODE = 19;
    /**
     * Request code for the camera intent; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PATH = "camera_path";

    /**
     * 照片文件路径，相机返回前 Activity 被回收时从 savedInstanceState 取回
     */
    private String path;
    /**
     * Read from the Intent in onCreate, defaulting to 0 when the extra is absent, and sent back
     * unchanged in the result.
     */
    private int type;

    /**
     * @param type 1正面,2反面
     */
    public static void navToCamera(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        if (savedInstanceState != null) {
            // 相机已经打开过，等它的结果
            path = savedInstanceState.getString(KEY_PATH);
            return;
        }
        takePhoto();
    }

    private void takePhoto() {
        File dir = new File(getCacheDir(), "camera");
        // mkdirs is tried only when the folder is missing; if it fails, no file can be written, so
        // the caller gets a cancel.
        if (!dir.exists() && !dir.mkdirs()) {
            toast("无法保存照片");
            cancel();
            return;
        }
        // 例：IMG_1_1700000000000.jpg 为正面
        File file = new File(dir, "IMG_" + type + "_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        // The camera app is given a content uri from the FileProvider instead of a raw path, and
        // writes the photo through the write and read grants added below.
        Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            toast("没有可用的相机");
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_CAPTURE) return;
        File file = path == null ? null : new File(path);
        // A zero-length file counts as a failure even with RESULT_OK, so the caller only ever
        // receives a path to a non-empty photo.
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            Intent result = new Intent();
            result.putExtra("result", path);
            result.putExtra("type", type);
            setResult(RESULT_OK, result);
            finish();
        } else {
            // 取消拍照时删掉空文件
            if (file != null && file.exists()) file.delete();
            cancel();
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
