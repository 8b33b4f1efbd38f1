/*
 * Reads values out of org.json objects along a key path and converts them with fastjson. getValue
 * walks the path. The parse and get methods turn what it finds into beans, lists, ints or strings,
 * falling back to null, an empty list, 0 or "" instead of throwing. Values cross from org.json to
 * fastjson as JSON text through toString.
 */
package com.zalroto.android.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据解析（fastjson）。
 * path 由内向外写，最里层的键在前：("list", "data") 取的是 json.data.list。
 * 不传 path 时解析 json 本身。
 */
public class ParserUtils {

    /**
     * 按 path 取值，取不到（键不存在、中间层不是对象、值为 null）返回 null。
     * 中间层若是 JSON 字符串，也会当作对象继续取。
     */
    private static Object getValue(JSONObject json, String... path) {
        Object value = json;
        for (int i = path.length - 1; i >= 0; i--) {
            if (value instanceof String) {
                try {
                    value = new JSONObject((String) value);
                } catch (Exception e) {
                    return null;
                }
            }
            if (!(value instanceof JSONObject)) {
                return null;
            }
            // opt returns null for a missing key instead of throwing, and the next iteration or
            // the final check turns that into a null result.
            value = ((JSONObject) value).opt(path[i]);
        }
        // JSONObject.NULL, the marker for an explicit JSON null, is reported as null, just like a
        // missing key.
        return value == null || value == JSONObject.NULL ? null : value;
    }

    /**
     * 解析为对象，取不到或解析失败返回 null
     */
    public static <T> T parseObject(JSONObject json, Class<T> clazz, String... path) {
        Object value = getValue(json, path);
        if (value == null) {
            return null;
        }
        if (clazz == String.class) {
            // For String the raw value's text is returned without fastjson, so a nested object
            // comes back as its JSON text.
            return clazz.cast(value.toString());
        }
        try {
            return JSON.parseObject(value.toString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析为列表，取不到、不是数组或解析失败时返回空列表
     */
    public static <T> List<T> parseArray(JSONObject json, Class<T> clazz, String... path) {
        Object value = getValue(json, path);
        // A string value is also tried as array text. If it is not an array, fastjson's failure
        // yields an empty list.
        if (value instanceof JSONArray || value instanceof String) {
            return parseArrayText(value.toString(), clazz);
        }
        return new ArrayList<>();
    }

    public static <T> List<T> parseArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return new ArrayList<>();
        }
        return parseArrayText(array.toString(), clazz);
    }

    private static <T> List<T> parseArrayText(String text, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(text, clazz);
            return list != null ? list : new ArrayList<T>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 取整数，取不到或不是数字返回 0
     */
    public static int getJsonintValue(JSONObject json, String... path) {
        Object value = getValue(json, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Numeric strings are parsed as double and truncated: "12.7" gives 12, and " 3 "
                // gives 3.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 取字符串，取不到返回 ""
     */
    public static String getJsonStringValue(JSONObject json, String... path) {
        Object value = getValue(json, path);
        return value == null ? "" : value.toString();
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），失败返回 ""
     */
    public static String getAssetsText(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once after all bytes are read keeps multi-byte UTF-8 characters intact
            // across the 8192-byte buffer boundaries.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
