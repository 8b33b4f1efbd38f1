/*
 * Turns JSON text into InfoUrlBean objects or lists, either from the whole string or from the
 * value under one key of a top-level object read with org.json. The key-based overloads catch
 * JSONException and print it, then return null for a single object and an empty list for a list.
 */
package com.zalroto.android.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalroto.android.base.BaseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUrlBean extends BaseBean {

    private String info_url;

    public static InfoUrlBean objectFromData(String str) {

        return new Gson().fromJson(str, InfoUrlBean.class);
    }

    public static InfoUrlBean objectFromData(String str, String key) {

        // getString coerces a nested object to its JSON text, so for {"data":{"info_url":"a"}}
        // with key "data", Gson receives {"info_url":"a"}. Only JSONException is caught, so a Gson
        // parse error reaches the caller.
        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), InfoUrlBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static List<InfoUrlBean> arrayInfoUrlBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<InfoUrlBean> type that erasure
        // would drop, so Gson builds InfoUrlBean elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<InfoUrlBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<InfoUrlBean> arrayInfoUrlBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<InfoUrlBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }
}
