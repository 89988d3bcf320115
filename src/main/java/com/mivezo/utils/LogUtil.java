/*
 * Thin wrapper over android.util.Log that drops every call while the shared static flag
 * isOutputLog is false; setOutputLog sets that flag. Each level has a tagged overload and an
 * overload that uses the fixed tag "LogUtil". f logs at debug level and s at info level, matching
 * LocalLog's logcat mapping but with no file or upload output.
 */
package com.mivezo.utils;

import android.util.Log;

/**
 * 日志打印工具
 *
 */
public class LogUtil {

    //默认TAG值
    private static String TAG = "LogUtil";

    //是否显示日志
    private static boolean isOutputLog = true;

    /**
     * The TAG parameter shadows the static field, so this overload uses the caller's tag.
     */
    public static void d(String TAG, String msg) {
        if (isOutputLog) {
            Log.d(TAG, msg);
        }
    }
    public static void d(String msg) {
        if (isOutputLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (isOutputLog) {
            Log.e(TAG, msg);
        }
    }
    public static void e(String msg) {
        if (isOutputLog) {
            Log.e(TAG, msg);
        }
    }

    public static void f(String TAG, String msg) {
        if (isOutputLog) {
            Log.d(TAG, msg);
        }
    }
    public static void f(String msg) {
        if (isOutputLog) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (isOutputLog) {
            Log.i(TAG, msg);
        }
    }
    public static void i( String msg) {
        if (isOutputLog) {
            Log.i(TAG, msg);
        }
    }

    public static void s(String TAG, String msg) {
        if (isOutputLog) {
            Log.i(TAG, msg);
        }
    }
    public static void s(String msg) {
        if (isOutputLog) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (isOutputLog) {
            Log.w(TAG, msg);
        }
    }
    public static void w(String msg) {
        if (isOutputLog) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Defaults to true; the new value applies from the next logging call.
     */
    public static void setOutputLog(boolean outputLog) {
        isOutputLog = outputLog;
    }

}
