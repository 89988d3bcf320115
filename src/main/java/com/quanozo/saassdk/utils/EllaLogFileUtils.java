/*
 * Appends lines of the form time tag: msg to one log file in the application's files directory,
 * opening and closing the file on every call.
 */
package com.quanozo.saassdk.utils;

import android.os.Build;

import com.quanozo.saassdk.SaasApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入应用 files 目录下的日志文件
 */
public final class EllaLogFileUtils {

    /**
     * Built once, when the class loads, from the device's build properties.
     */
    public static final String DEVICE_INFO = "device: " + Build.MANUFACTURER + " " + Build.MODEL
            + ", android " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")";

    private static final String FILE_NAME = "ella_reader_log.txt";

    private EllaLogFileUtils() {
    }

    /**
     * Synchronized so that concurrent callers in one process append whole lines without
     * interleaving; an IOException is printed and never reaches the caller.
     */
    public static synchronized void print2File(String tag, String msg) {
        File file = new File(SaasApp.getApplication().getFilesDir(), FILE_NAME);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
