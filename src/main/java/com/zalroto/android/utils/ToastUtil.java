/*
 * Shows a short toast, cancelling any toast still on screen first so only the latest message is
 * shown.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示。连续提示时复用同一个 Toast，新文字替换旧文字，不会排队。
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding an Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
