// Stand-in for NoHttp (com.yolanda.nohttp, not served by any registry): response headers.
package com.yolanda.nohttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一次响应的状态码和响应头（名字不分大小写）。没有收到响应时状态码为 0。
 */
public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                // HttpURLConnection 把状态行放在 null 键下
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 某个响应头的全部值，没有时为空列表
     */
    public List<String> getValues(String key) {
        List<String> list = values.get(key);
        return list == null ? Collections.<String>emptyList() : list;
    }

    /**
     * 某个响应头的第一个值，没有时为 null
     */
    public String getValue(String key) {
        List<String> list = getValues(key);
        return list.isEmpty() ? null : list.get(0);
    }

    public String getContentType() {
        return getValue("Content-Type");
    }

    /**
     * Content-Length，没有或无法解析时为 -1
     */
    public long getContentLength() {
        String value = getValue("Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
