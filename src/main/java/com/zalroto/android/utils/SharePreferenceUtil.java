/*
 * Wraps one private SharedPreferences file with typed get and save helpers, and stores the current
 * user as a fastjson string under a single key. Every method goes through getSp, so all reads and
 * writes hit the same file. Writes use apply, which updates memory at once and saves to disk in
 * the background.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;

/**
 * 本地缓存（SharedPreferences，一个文件）。当前用户以 JSON 存在 "cache_user" 下。
 * context 为 null 时用 Application。
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "zalroto_cache";
    private static final String KEY_CACHE_USER = "cache_user";

    private static SharedPreferences getSp(Context context) {
        // Falling back to the Application context lets callers without a Context still reach the
        // same file.
        Context c = context != null ? context : LLApplication.getInstance();
        return c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    /**
     * 清空全部缓存；已同意的服务协议（"installed"）保留
     */
    public static void clear(Context context) {
        SharedPreferences sp = getSp(context);
        // The installed flag is read before the edit is applied; Editor runs clear() before any
        // puts, so the flag survives, and it is written as 0 if it was absent.
        sp.edit().clear().putInt(Constants.APP_INSTALLED, sp.getInt(Constants.APP_INSTALLED, 0)).apply();
    }

    /**
     * 保存当前用户；传 null 删除缓存的用户
     */
    public static void saveCacheUser(Context context, UserInfoBean user) {
        if (user == null) {
            getSp(context).edit().remove(KEY_CACHE_USER).apply();
        } else {
            saveString(context, KEY_CACHE_USER, JSON.toJSONString(user));
        }
    }

    /**
     * 读取缓存的用户，没有或无法解析时返回 null
     */
    public static UserInfoBean getCacheUser(Context context) {
        String json = getString(context, KEY_CACHE_USER, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse failure, not only malformed JSON, yields null, so callers treat it as no
            // cached user.
            return JSON.parseObject(json, UserInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
