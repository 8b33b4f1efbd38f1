/*
 * Builds the FileProvider authority as the app's package name followed by ".provider".
 */
package com.zalroto.android.utils;

import android.content.Context;

public class ProviderUtil {
    /**
     *  获取项目的FileProvider authority
     */
    public static String getFileProviderName(Context context){
        return context.getPackageName() + ".provider";
    }
}
