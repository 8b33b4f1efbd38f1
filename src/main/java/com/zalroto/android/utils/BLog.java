/*
 * Routes debug logging through one switch, so that every call can be silenced together.
 */
package com.zalroto.android.utils;

import android.util.Log;

/**
 * log 参数编写,统一调试/生产日志打印 控制
 *
 */
public class BLog {

    /**
     * Compile-time constant: while false, every method here does nothing; set it to true to send
     * output to android.util.Log.
     */
    private static final boolean slog = false;

    public static void i(String tag, String info) {
        if (slog) {
            Log.i(tag, info);
        }
    }

    public static void w(String tag, String info) {
        if (slog) {
            Log.w(tag, info);
        }
    }

    public static void e(String tag, String info) {
        if (slog) {
            Log.e(tag, info);
        }
    }

    /**
     * Writes at error level, the same as e.
     */
    public static void ee(String tag,String info){
        if (slog) {
            Log.e(tag, info);
        }
    }

}
