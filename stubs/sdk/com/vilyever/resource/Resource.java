// Stand-in for vilyever AndroidResource (com.vilyever.resource, not served by any registry).
package com.vilyever.resource;

import android.app.Application;
import android.content.res.Resources;

/**
 * 不用传 Context 取应用的资源。
 */
public class Resource {

    /**
     * 当前应用（ActivityThread.currentApplication()，经反射取得）的 Resources；还没有应用时抛出
     * IllegalStateException
     */
    public static Resources getResources() {
        Application application = null;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法取得当前应用", e);
        }
        if (application == null) {
            throw new IllegalStateException("应用还没有创建");
        }
        return application.getResources();
    }
}
