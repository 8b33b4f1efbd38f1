/*
 * Static helpers shared across screens: emptiness checks, debug output gated by Config.DEBUG_LOG,
 * number and link-parameter formatting, null-tolerant view setters, dialog creation, dialing and
 * resource lookups. Varargs boolean and int parameters act as optional arguments, and an omitted
 * one falls back to a default.
 */
package com.zalroto.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalroto.android.config.Config;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具：判空、日志、提示、视图操作、资源获取、对话框、拨号等
 */
public class CommonUtils {

    private static final Gson gson = new Gson();

    /********************* ---> logic **/
    public static String getTag(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName();
    }

    /**
     * null、空字符串、空集合、空Map、长度为0的数组（含基本类型数组）都算空；其它对象不为空。
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Array.getLength handles primitive arrays as well as object arrays, which a cast to
        // Object[] would not.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static void toast(Context context, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 调试日志，Config.DEBUG_LOG 打开时才输出。tag 缺省为 "CommonUtils"。
     */
    public static void log(String msg, String... tag) {
        if (Config.DEBUG_LOG) {
            // The first tag is used only when given and non-null. String.valueOf turns a null msg
            // into the text "null".
            Log.d(tag.length > 0 && tag[0] != null ? tag[0] : "CommonUtils", String.valueOf(msg));
        }
    }

    public static void println(Object text) {
        if (Config.DEBUG_LOG) {
            System.out.println(text);
        }
    }

    public static String format(String format, Object... args) {
        // Uses the device's default Locale, so decimal separators in the output can differ between
        // devices.
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * 四舍五入保留 n[0] 位小数（缺省2位），不带千分位，结果可再交给 BigDecimal 解析。
     * 例：formatDouble(3.14159) = "3.14"，formatDouble(2.5, 0) = "3"。
     */
    public static String formatDouble(double number, int... n) {
        int scale = n.length > 0 ? n[0] : 2;
        // NaN and infinite input is formatted as 0, giving "0.00" at the default scale.
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            number = 0;
        }
        // Going through String.valueOf keeps the short decimal form. 2.675 becomes "2.675" and
        // rounds to "2.68", whereas new BigDecimal(2.675) holds the binary value just below it and
        // would give "2.67".
        return new BigDecimal(String.valueOf(number)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * null 转成 ""，其它转成字符串。
     */
    public static String changeStrNull(Object str) {
        return str == null ? "" : String.valueOf(str);
    }

    public static String gsonStr(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 解析链接中的参数。"a/b?recId=1&shopId=2" 得到 {recId=1, shopId=2}；没有 "?" 时整串当作参数部分。
     */
    public static Map<String, String> spil(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int index = url.indexOf('?');
        // Everything after the first '?' is the query. Values are not URL-decoded.
        String query = index >= 0 ? url.substring(index + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs without '=' and pairs with an empty key such as "=5". A value
            // keeps any later '=' ("a=1=2" gives a -> "1=2"), and a repeated key keeps its last
            // value.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * 当前经纬度（Config 中保存的定位结果）。
     */
    public static Map<String, String> getLatLng() {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", Config.latitude);
        map.put("longitude", Config.longitude);
        return map;
    }

    /********************* ---> apply,组件操作 **/
    /**
     * 不传 isVisible 或传 false 为 GONE，传 true 为 VISIBLE。
     */
    public static void setViewVisible(View view, boolean... isVisible) {
        if (view != null) {
            view.setVisibility(isVisible.length > 0 && isVisible[0] ? View.VISIBLE : View.GONE);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 不传或传 false 为未选中。
     */
    public static void setViewSelect(View view, boolean... isSelect) {
        if (view != null) {
            view.setSelected(isSelect.length > 0 && isSelect[0]);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            // A null text is shown as an empty string instead of being passed to setText.
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * 不传或传 false 为不可用。
     */
    public static void setViewEnable(View view, boolean... isEnable) {
        if (view != null) {
            view.setEnabled(isEnable.length > 0 && isEnable[0]);
        }
    }

    public static <T extends View> T fv(int id, View view) {
        // The cast is unchecked, so a mismatched view type fails with ClassCastException where the
        // result is assigned. A null parent view returns null.
        return view == null ? null : (T) view.findViewById(id);
    }

    public static View inflateView(Context context, int layoutId) {
        // With no parent, the root element's layout_ attributes are not turned into LayoutParams,
        // so callers that add the view must supply their own.
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /**
     * 用布局创建对话框，cancelable[0] 为是否可取消（缺省可取消）。
     */
    public static Dialog createDialog(Context context, int layout, int theme, boolean... cancelable) {
        return createDialog(context, LayoutInflater.from(context).inflate(layout, null, false), theme, cancelable);
    }

    public static Dialog createDialog(Context context, View view, int theme, boolean... cancelable) {
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(view);
        // No argument means cancelable. The same flag controls both the back key and touches
        // outside the dialog.
        boolean cancel = cancelable.length == 0 || cancelable[0];
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return dialog;
    }

    /**
     * 有拨号权限时直接拨打（ACTION_CALL），否则打开拨号界面（ACTION_DIAL）。
     */
    public static void callup(Context context, String phone) {
        if (context == null || isEmpty(phone)) {
            return;
        }
        // ACTION_CALL needs the CALL_PHONE permission, so without it the number is only prefilled
        // in the dialer through ACTION_DIAL.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Failures such as no app handling the Intent are printed and ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************* ---> get,资源 **/
    public static float getDimen_(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static Drawable getDrawable_(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor_(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * TextView 设置文字颜色，其它 View 设置背景色。
     */
    public static void setViewColor(View view, int color_hex) {
        // TextView subclasses such as Button and EditText also take this branch and get a text
        // color, not a background.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color_hex);
        } else if (view != null) {
            view.setBackgroundColor(color_hex);
        }
    }

    public static void setViewColorRes(View view, int resId) {
        if (view != null) {
            setViewColor(view, ContextCompat.getColor(view.getContext(), resId));
        }
    }
}
