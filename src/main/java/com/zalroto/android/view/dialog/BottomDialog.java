/*
 * Static factories that wrap a content view in a Dialog with the dialog_no_inventory theme and the
 * dialogstyle window animation. The window spans the full screen width in pixels and wraps its
 * content in height. The two factories differ only in window type and vertical placement.
 */
package com.zalroto.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalroto.android.R;

public class BottomDialog {
    /**
     * Anchors the window to the bottom edge. With BOTTOM gravity, y is an offset from that edge,
     * so -20 shifts the window 20 pixels relative to the bottom.
     */
    public static Dialog initDialog(Context mComtext, View view) {
        Dialog dialog = new Dialog(mComtext, R.style.dialog_no_inventory);// 创建自定义样式dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        // Uses the display width in pixels, so the dialog fills the screen horizontally on any
        // device.
        lp.width = mComtext.getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        return dialog;
    }
    /**
     * Same setup as initDialog, except that the window is typed as an attached application dialog
     * and centred vertically instead of anchored to the bottom.
     */
    public static Dialog initCenterDialog(Context mComtext, View view) {
        Dialog dialog = new Dialog(mComtext, R.style.dialog_no_inventory);// 创建自定义样式dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        lp.width = mComtext.getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    public static void freshDialog(Dialog dialog) {
    }
}
