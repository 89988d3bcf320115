/*
 * Static holders for the application and an activity, written by the setters and read by other
 * code such as ShareManager. The getters return null until their setter has run. The stored
 * activity stays whatever was set last.
 */
package com.fenlarix.component.cnbook.util;

import android.app.Activity;
import android.app.Application;

/**
 * 保存Application Activity
 */
public class Utils {

    private static Application sApp;
    private static Activity sActivity;

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApp() {
        return sApp;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * 设置Application
     *
     * @param app Application
     */
    public static void setApp(Application app) {
        sApp = app;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }
}
