// Stand-in for AutoLayout (com.zhy.autolayout, not served by any registry): AutoUtils.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按 屏幕宽度 / 设计稿宽度 缩放一个 View（不含子 View）的尺寸。设计稿宽度取自清单 &lt;application&gt; 下的
 * &lt;meta-data android:name="design_width"&gt;，只读一次；没有时不缩放。
 * 已缩放过的部分记在弱引用表里（不占用 View 的 tag，app 自己在用），同一个 View 不会被缩放两次。
 */
public class AutoUtils {

    private static final int SIZE = 1;
    private static final int PADDING = 2;
    private static final int MARGIN = 4;
    private static final int TEXT = 8;

    private static final Map<View, Integer> scaled = new WeakHashMap<>();
    private static int designWidth = -1;

    /**
     * 宽高、内边距、外边距和 TextView 的字号
     */
    public static void auto(View view) {
        scale(view, SIZE | PADDING | MARGIN | TEXT);
    }

    /**
     * 只缩放布局参数里的宽高（正的像素值，不动 MATCH_PARENT / WRAP_CONTENT）
     */
    public static void autoSize(View view) {
        scale(view, SIZE);
    }

    private static void scale(View view, int parts) {
        if (view == null) {
            return;
        }
        int design = getDesignWidth(view.getContext());
        // A missing or unparsable design_width makes this stub skip all scaling without error,
        // unlike AutoLayout, which throws at setup when design_width or design_height is absent
        // from the manifest.
        if (design <= 0) {
            return;
        }
        Integer done = scaled.get(view);
        int todo = parts & ~(done == null ? 0 : done);
        if (todo == 0) {
            return;
        }
        scaled.put(view, (done == null ? 0 : done) | todo);
        float ratio = view.getContext().getResources().getDisplayMetrics().widthPixels / (float) design;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && (todo & SIZE) != 0) {
            lp.width = px(lp.width, ratio);
            // The height here is scaled by the width ratio, unlike AutoLayout, which scales
            // heights by screen height over the manifest's design_height.
            lp.height = px(lp.height, ratio);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams && (todo & MARGIN) != 0) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins(px(mlp.leftMargin, ratio), px(mlp.topMargin, ratio),
                    px(mlp.rightMargin, ratio), px(mlp.bottomMargin, ratio));
        }
        if (lp != null && (todo & (SIZE | MARGIN)) != 0) {
            view.setLayoutParams(lp);
        }
        if ((todo & PADDING) != 0) {
            view.setPadding(px(view.getPaddingLeft(), ratio), px(view.getPaddingTop(), ratio),
                    px(view.getPaddingRight(), ratio), px(view.getPaddingBottom(), ratio));
        }
        if (view instanceof TextView && (todo & TEXT) != 0) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
    }

    /**
     * 只缩放正的像素值
     */
    private static int px(int value, float ratio) {
        if (value <= 0) {
            return value;
        }
        return Math.max(1, Math.round(value * ratio));
    }

    private static synchronized int getDesignWidth(Context context) {
        if (designWidth < 0) {
            designWidth = 0;
            try {
                Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                Object value = metaData == null ? null : metaData.get("design_width");
                if (value != null) {
                    designWidth = Integer.parseInt(value.toString().trim());
                }
            } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                designWidth = 0;
            }
        }
        return designWidth;
    }
}
