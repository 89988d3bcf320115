/*
 * Holds the process-wide Application in a static field and finds it lazily when nothing has set
 * it. getApplication tries the cached field first. Next it tries the app of the current
 * ActivityThread, reached by reflection (static field first, then static method), and last
 * EllaReaderApi's application context. If all give null, it throws a NullPointerException with a
 * message. getProcessName likewise tries /proc, ActivityManager and reflection into the app's
 * mLoadedApk, and it also labels getApplication's log lines.
 */
package com.quanozo.saassdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

public class SaasApp {

    /**
     * Set by setApplication or filled by getApplication; null until one of them succeeds.
     */
    private static Application application;

    /**
     * 获取ActivityThread，先尝试静态字段，失败后再尝试静态方法.
     *
     * @return ActivityThread
     */
    private static Object getActivityThread() {
        // Falls back to currentActivityThread when the private field cannot be read.
        Object activityThread = getActivityThreadFromField();
        if (activityThread != null) {
            return activityThread;
        }
        return getActivityThreadFromMethod();
    }

    /**
     * 通过Field获取ActivityThread.
     *
     * @return ActivityThread
     */
    private static Object getActivityThreadFromField() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField =
                    activityThreadClass.getDeclaredField("sCurrentActivityThread");
            // The field is not public, so access must be opened before get; get(null) works
            // because the field is static.
            sCurrentActivityThreadField.setAccessible(true);
            return sCurrentActivityThreadField.get(null);
        } catch (Exception e) {
            ReaderUtils.logError("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
            return null;
        }
    }

    /**
     * 通过Method获取ActivityThread.
     *
     * @return ActivityThread
     */
    private static Object getActivityThreadFromMethod() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method sCurrentActivityThreadMethod =
                    activityThreadClass.getMethod("currentActivityThread");
            // invoke(null) works because currentActivityThread is static; errors are logged and
            // yield null.
            return sCurrentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            ReaderUtils.logError("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
        }
        return null;
    }

    public static void setApplication(Application app) {

        // A null app is logged and ignored, keeping any earlier value.
        if (app == null) {
            ReaderUtils.logError("Utils", "app is null.");
            return;
        }
        if (application == null) {
            application = app;
        } else if (application.equals(app)) {
            return;
        } else {
            // A different app replaces the stored one; an equal one is left as is.
            application = app;
        }
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        // The reflected result goes through setApplication, so a null result leaves the field null
        // for the next fallback.
        setApplication(getApplicationByReflection());
        if (application != null) {
            // getProcessName is evaluated for this message even when logging is off.
            ReaderUtils.logInfo("Utils", getProcessName() + " reflect app success.");
            return application;
        }

        try {
            application = (Application) EllaReaderApi.getInstance().getApplicationContext();
        } catch (Throwable e2) {
            ReaderUtils.logError("Utils", getProcessName() + "EllaReaderApi not init");
        }
        // requireNonNull throws NullPointerException with this message when every source returned
        // null.
        return Objects.requireNonNull(application, "init Application app fail");
    }

    private static Application getApplicationByReflection() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = getActivityThread();
            // getApplication is an instance method of ActivityThread, called on the object
            // getActivityThread found.
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                return null;
            }
            return (Application) app;
        } catch (InvocationTargetException
                | NoSuchMethodException
                | IllegalAccessException
                | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getProcessName() {
        String processName;
        processName = getProcessNameFromProc();
        // An empty result from one source moves on to the next; the last source's result is
        // returned as is and may be empty.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromActivityManager();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromLoadedApk();
        return processName;
    }

    private static String getProcessNameFromActivityManager() {
        try {
            // Reads the application field directly; if it is null, the exception is caught and an
            // empty string returned.
            ActivityManager am = (ActivityManager) application.getSystemService (Context.ACTIVITY_SERVICE);
            if (am == null) return "";
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info == null || info.size() == 0) return "";
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo aInfo : info) {
                // Picks the running process whose pid matches this one, skipping it if its name is
                // null.
                if (aInfo.pid == pid) {
                    if (aInfo.processName != null) {
                        return aInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    private static String getProcessNameFromProc() {
        String line = null;

        try {
            // cmdline holds the process name followed by NUL bytes; trim drops them, since it
            // strips every character up to U+0020, which includes NUL.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(file))) {
                line = mBufferedReader.readLine().trim();
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error, including an empty file where readLine gives null, ends in an empty
            // string.
            return "";
        }
    }

    private static String getProcessNameFromLoadedApk() {
        String processName = "";
        try {
            // Walks Application.mLoadedApk to its mActivityThread and calls getProcessName on it;
            // any failure leaves the empty default.
            Application mApp = getApplication();
            Class mApplicationClass = mApp.getClass();
            Field mLoadedApkField = mApplicationClass.getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApkObject = mLoadedApkField.get(mApp);
            Field mActivityThreadField = mLoadedApkObject.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThreadObject = mActivityThreadField.get(mLoadedApkObject);
            Method getProcessName = mActivityThreadObject.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(mActivityThreadObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }
}
