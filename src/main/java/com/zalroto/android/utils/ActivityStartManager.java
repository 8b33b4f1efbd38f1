/*
 * Builds an explicit Intent for a target Activity, fills its extras from alternating key/value
 * arguments and starts it from an Activity or a support Fragment, with or without a request code.
 * Each start method hands the arguments to putExtra. putExtra picks a typed Intent overload per
 * value, so the receiving screen can read it with the matching getter. ArrayList values go to
 * putList, which uses allOf to check element types.
 */
package com.zalroto.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 启动Activity，参数按 键,值,键,值... 成对传入，按值的类型放进 Intent。
 * 例：startActivity(act, JobDetailActivity.class, "recId", 12, "shopId", 3)
 */
public class ActivityStartManager {

    public static void startActivity(Activity activity, Class<? extends Activity> clz, Object... kv) {
        Intent intent = new Intent(activity, clz);
        putExtra(intent, kv);
        activity.startActivity(intent);
    }

    public static void startActivity(int requestCode, Activity activity, Class<? extends Activity> clz, Object... kv) {
        Intent intent = new Intent(activity, clz);
        putExtra(intent, kv);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 由 Fragment 发起，结果回到该 Fragment 的 onActivityResult
     */
    public static void startActivity(int requestCode, Fragment fragment, Class<? extends Activity> clz, Object... kv) {
        Intent intent = new Intent(fragment.getActivity(), clz);
        putExtra(intent, kv);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 键取 String.valueOf(第偶数个)，值按类型放入；值为 null 时放入 null 字符串（即移除该值）。
     * CharSequence 一律按 String 放入。多出的最后一个键忽略。
     */
    public static Intent putExtra(Intent intent, Object... kv) {
        if (intent == null || kv == null) {
            return intent;
        }
        // Steps over pairs. With 5 arguments the loop runs for i = 0 and 2, then stops at i = 4
        // because i + 1 is not below 5.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // String.valueOf turns a null key into the text "null" and any other key object into
            // its toString.
            String key = String.valueOf(kv[i]);
            Object value = kv[i + 1];
            if (value == null) {
                intent.putExtra(key, (String) null);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                // Casting the boxed value to its primitive selects the primitive overload, so the
                // receiver reads it with getIntExtra and the like. The branches below do the same.
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (float) (Float) value);
            } else if (value instanceof Short) {
                intent.putExtra(key, (short) (Short) value);
            } else if (value instanceof Byte) {
                intent.putExtra(key, (byte) (Byte) value);
            } else if (value instanceof Character) {
                intent.putExtra(key, (char) (Character) value);
            } else if (value instanceof CharSequence) {
                // Only non-String CharSequences such as a SpannableString reach this branch,
                // because String was matched earlier. Their spans are dropped by toString.
                intent.putExtra(key, value.toString());
            } else if (value instanceof Bundle) {
                // Bundle is checked before Parcelable because a Bundle is also Parcelable and
                // would otherwise land in the Parcelable branch.
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof ArrayList) {
                // ArrayList is tested before Parcelable and Serializable because ArrayList is
                // Serializable and would otherwise skip the typed list overloads.
                putList(intent, key, (ArrayList<?>) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else if (value instanceof int[]) {
                intent.putExtra(key, (int[]) value);
            } else if (value instanceof long[]) {
                intent.putExtra(key, (long[]) value);
            } else if (value instanceof boolean[]) {
                intent.putExtra(key, (boolean[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra(key, (double[]) value);
            } else if (value instanceof Parcelable[]) {
                intent.putExtra(key, (Parcelable[]) value);
            } else if (value instanceof Serializable) {
                // Catches the remaining Serializable types, including primitive arrays not listed
                // above such as float[] or short[].
                intent.putExtra(key, (Serializable) value);
            } else {
                intent.putExtra(key, value.toString());
            }
        }
        return intent;
    }

    /**
     * 全是 String / Integer / Parcelable 的列表用对应的 ArrayList 方法，其余按 Serializable 放入。
     */
    @SuppressWarnings("unchecked")
    private static void putList(Intent intent, String key, ArrayList<?> list) {
        // allOf returns true for an empty list. The isEmpty guards keep an empty list out of the
        // String branch, so it goes to the Serializable branch instead.
        if (!list.isEmpty() && allOf(list, String.class)) {
            intent.putStringArrayListExtra(key, (ArrayList<String>) list);
        } else if (!list.isEmpty() && allOf(list, Integer.class)) {
            intent.putIntegerArrayListExtra(key, (ArrayList<Integer>) list);
        } else if (!list.isEmpty() && allOf(list, Parcelable.class)) {
            intent.putParcelableArrayListExtra(key, (ArrayList<Parcelable>) list);
        } else {
            // Mixed lists, lists holding a null element and empty lists end up here. putExtra with
            // an ArrayList resolves to the Serializable overload.
            intent.putExtra(key, list);
        }
    }

    /**
     * True when every element is an instance of type. A null element makes it false, and an empty
     * list gives true.
     */
    private static boolean allOf(ArrayList<?> list, Class<?> type) {
        for (Object o : list) {
            if (!type.isInstance(o)) {
                return false;
            }
        }
        return true;
    }
}
