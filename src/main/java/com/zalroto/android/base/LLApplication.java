/*
 * Keeps the process-wide login flag, token, current user and current shop. onCreate reads them
 * from SharePreferenceUtil, and every setter writes back. instance must be set first in onCreate,
 * because the static refreshUser methods pass it as the context. freshShop prefers a cached shop
 * JSON; otherwise it builds a shop from the cached shop lists and caches that. The device id is
 * worked out on each start, with its fallback value kept in a separate preference file.
 */
package com.zalroto.android.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.Bugly;
import com.zalroto.android.BuildConfig;
import com.zalroto.android.bean.OwnerShopBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.List;
import java.util.UUID;

/**
 * 描述：Application
 * 保存登录状态、token、当前用户、当前店铺，并同步到本地缓存（SharePreferenceUtil），重启后恢复。
 * 第三方SDK（Bugly、友盟、X5等）的初始化需要联网，这里不做。
 */
public class LLApplication extends Application {

    //缓存键，与登录页写入的一致
    private static final String KEY_LOGINED = "user_logined";
    private static final String KEY_TOKEN = "loginusertoken";
    private static final String KEY_SHOP_INFO = "shop_info";
    //设备号单独存放，清除缓存时不丢失
    private static final String DEVICE_FILE = "device";
    private static final String KEY_DEVICE_ID = "device_id";
    //部分设备返回的相同 ANDROID_ID，不能区分设备
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * Set in onCreate, and null before the application is created.
     */
    private static LLApplication instance;
    //设备号：ANDROID_ID，取不到时为保存的随机UUID
    public static String DEVICE_ID = "";
    //当前用户，未登录时为空的 UserInfoBean
    private static UserInfoBean user = new UserInfoBean();

    private boolean isLogin;
    private String userToken = "";
    private ShopLocalInfo shopInfo;

    public static LLApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DEVICE_ID = readDeviceId();
        // The flag is stored as the text "true" or "false". Anything else, including the default,
        // reads as false.
        isLogin = Boolean.parseBoolean(SharePreferenceUtil.getString(this, KEY_LOGINED, "false"));
        userToken = SharePreferenceUtil.getString(this, KEY_TOKEN, "");
        refreshUser();
        freshShop();
    }

    /********************* ---> 登录状态 **/
    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
        SharePreferenceUtil.saveString(this, KEY_LOGINED, Boolean.toString(isLogin));
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        // null becomes "", so getUserToken never returns null.
        this.userToken = userToken == null ? "" : userToken;
        SharePreferenceUtil.saveString(this, KEY_TOKEN, this.userToken);
    }

    /********************* ---> 当前用户 **/
    /**
     * 当前用户，不为 null
     */
    public static UserInfoBean getUser_2() {
        return user;
    }

    /**
     * 从缓存重新读取当前用户，没有缓存时为空的 UserInfoBean
     */
    public static void refreshUser() {
        UserInfoBean cache = SharePreferenceUtil.getCacheUser(instance);
        user = cache != null ? cache : new UserInfoBean();
    }

    /**
     * 设为当前用户并写入缓存；传 null 时清空当前用户
     */
    public static void refreshUser(UserInfoBean userInfo) {
        // The cache is written with the argument exactly as passed, null included, before the
        // field changes.
        SharePreferenceUtil.saveCacheUser(instance, userInfo);
        user = userInfo != null ? userInfo : new UserInfoBean();
    }

    /********************* ---> 当前店铺 **/
    public ShopLocalInfo getShopInfo() {
        return shopInfo;
    }

    /**
     * 设为当前店铺并写入缓存；传 null 时清除
     */
    public void setShopInfo(ShopLocalInfo shopInfo) {
        this.shopInfo = shopInfo;
        // The shop is stored as fastjson text. null stores "", which freshShop treats as no cached
        // shop.
        SharePreferenceUtil.saveString(this, KEY_SHOP_INFO, shopInfo == null ? "" : JSON.toJSONString(shopInfo));
    }

    /**
     * 从缓存重新读取当前店铺。没有保存过时，取登录返回的店铺列表：
     * "ownerShopList" 中类型等于 "cache_shop_type" 的一个（没有则第一个），再没有取 "orgShop" 的第一个；
     * 都没有时为 null。
     */
    public void freshShop() {
        ShopLocalInfo shop = null;
        String json = SharePreferenceUtil.getString(this, KEY_SHOP_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A cached value that fails to parse is printed and ignored, and the lists below
                // are used instead.
                shop = JSON.parseObject(json, ShopLocalInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (shop == null) {
            OwnerShopBean bean = pickShop(SharePreferenceUtil.getString(this, "ownerShopList", ""),
                    SharePreferenceUtil.getInt(this, "cache_shop_type", 0));
            if (bean == null) {
                // The org list is matched against type 0, and otherwise its first entry is used.
                bean = pickShop(SharePreferenceUtil.getString(this, "orgShop", ""), 0);
            }
            if (bean != null) {
                shop = new ShopLocalInfo();
                shop.setShopId(bean.getShopId());
                shop.setShopType(bean.getType());
                shop.setShopName(bean.getShopName());
                // levelId is used when it is positive; otherwise level is used.
                shop.setLevel(bean.getLevelId() > 0 ? bean.getLevelId() : bean.getLevel());
                // The built shop is cached so the next start reads it directly.
                setShopInfo(shop);
            }
        }
        shopInfo = shop;
    }

    private static OwnerShopBean pickShop(String listJson, int type) {
        if (TextUtils.isEmpty(listJson)) {
            return null;
        }
        try {
            List<OwnerShopBean> list = JSON.parseArray(listJson, OwnerShopBean.class);
            if (list == null || list.isEmpty()) {
                return null;
            }
            for (OwnerShopBean bean : list) {
                // null entries are skipped while matching.
                if (bean != null && bean.getType() == type) {
                    return bean;
                }
            }
            // When no entry matches, the first entry is returned.
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /********************* ---> 渠道、设备 **/
    /**
     * 渠道：Bugly 记录的渠道，没有时为打包渠道 BuildConfig.CHANNEL_VALUE
     */
    public String getChanel() {
        String channel = Bugly.getAppChannel();
        return TextUtils.isEmpty(channel) ? BuildConfig.CHANNEL_VALUE : channel;
    }

    private String readDeviceId() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The listed shared value is handled like a missing id.
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = getSharedPreferences(DEVICE_FILE, MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its dashes removed, 32 hex characters. It is saved with apply so
            // that later starts reuse it.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
