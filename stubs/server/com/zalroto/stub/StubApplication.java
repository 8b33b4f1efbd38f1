/*
 * Part of the stand-in backend (see StubServer): the app's own Application, with the stand-in
 * started first, so that UrlApi's bases point at it when the app first reads them. Robolectric
 * creates it (robolectric.properties: application=…) for every test and for the start run.
 *
 * On a device each start of the app is a new process. Robolectric keeps one class loader for
 * all tests, so the static state the app keeps in memory (role, station, the EventBus
 * subscribers and activity stack of screens that are gone, cookies, the last location) is set
 * back here to what a new process holds.
 */
package com.zalroto.stub;

import com.baidu.location.LocationClient;
import com.yolanda.nohttp.NoHttp;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.FragmentManagerUtil;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class StubApplication extends LLApplication {
    @Override
    public void onCreate() {
        StubServer.start();
        newProcess();
        super.onCreate();
    }

    private static void newProcess() {
        Constants.USER_TYPE_CURRENT = Constants.USER_TYPE_CUSTOMER;
        Constants.STORE_TYPE_CURRENT = 0;
        Constants.subId = "";
        Constants.userSubId = "";
        Constants.localtionSubId = "";
        Constants.map_dict.clear();
        Config.share_agent_code = "";
        Config.latitude = "22.8176929356";
        Config.longitude = "108.328333556";
        LocationClient.setTestLocation(null);
        Config.cookie_temp.clear();
        MainActivity.isForeground = false;
        WXPayEntryActivity.pay_wx_success = false;
        NoHttp.getCookieManager().getCookieStore().removeAll();
        setStatic(FragmentManagerUtil.class, "currentFragment", null);
        setStatic(AppManagerUtils.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
