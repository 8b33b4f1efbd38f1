/*
 * A Dialog subclass that only passes a theme resource to Dialog, plus a static helper that reads
 * the display height in pixels.
 */
package com.zalroto.android.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的 dialog；getScreenHeight 供按屏幕高度比例设置视图高度
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 屏幕高度（px），e.g. 1920 on a 1080x1920 display.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
