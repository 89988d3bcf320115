/*
 * Static logger that sends each message to up to three sinks: Android logcat when androidLogOn is
 * set, an appended local text file when localLogOn is set, and an upload helper whenever its
 * singleton is available. Each level method reads the shared static settings at call time, so
 * switchLog, setLogPath, setFileName, setFileType and setDefalutTag take effect from the next
 * message. getProcessMsg builds a timestamped header that both the file sink and the upload sink
 * put in front of the message, in a tab-separated form for the file and a space-separated form for
 * upload.
 */
package com.mivezo.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 打印本地日志工具
 */
public class LocalLog {

    /**
     * message flag
     */
    public static final int ERROR = 3;
    /**
     * These codes are the number in parentheses in every header; d and i both record INFO, so
     * their entries carry the same code 2.
     */
    public static final int INFO = 2;
    public static final int SUCCESS = 5;
    public static final int FAIL = 4;
    public static final int WARN = 6;

    // 是否开启android 系统日志
    private static boolean androidLogOn = true;

    // 是否开启本地打印文件, 默认不开启本地日志，如需开启 调用switchLog 方法
    private static boolean localLogOn = false;

    // 打印文件名
    private static String fileName = "LocalLog";

    // 文件类型
    private static String fileType = "txt";

    // 本地文件地址
    private static String logPath = "/sdcard/LocalLog";

    /**
     * Tag for the one-argument overloads; it starts as "LocalLog" and changes only through
     * setDefalutTag.
     */
    private static String defalutTag = "LocalLog";

    public static void setDefalutTag(String defaultTag) {
        LocalLog.defalutTag = defaultTag;
    }

    /**
     * Runs for every message whatever androidLogOn and localLogOn hold. When getInstance() returns
     * null the upload is skipped silently. Otherwise the space-separated header, not the file
     * header, is joined to the raw message text.
     */
    private static void uploadSDKProcessMsg(int level, String TAG, String msg) {
        UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();
        if (instance == null) {
            return;
        }
        String processMsg = getProcessMsg(level, TAG, false);
        instance.sendSDKProcessMsg(processMsg + msg);
    }

    /**
     * 控制信息输出
     *
     * @param logOn  控制android.util.log
     * @param fileIO 控制本地sd卡日志输出
     */
    public static void switchLog(boolean logOn, boolean fileIO) {
        // These two flags control only logcat and the file; they have no effect on uploading.
        androidLogOn = logOn;
        localLogOn = fileIO;
    }

    /**
     * <p>
     * 设置本地日志保存路径
     * </p>
     *
     */
    public static void setLogPath(String logPath) {
        LocalLog.logPath = logPath;
    }

    /**
     * <p>
     * 设置本地日志文件名
     * </p>
     *
     */
    public static void setFileName(String fileName) {
        LocalLog.fileName = fileName;
    }

    /**
     * <p>
     * 设置文件类型
     * </p>
     *
     */
    public static void setFileType(String fileType) {
        LocalLog.fileType = fileType;
    }

    /**
     * <p>
     * Log.d
     * </p>
     */
    public static void d(String TAG, String msg) {
        // The message is encoded with the platform default charset before any sink runs, so a null
        // msg throws NullPointerException and nothing is logged, written or uploaded.
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.d(TAG, msg);
        if (localLogOn)
            printToFile(INFO, TAG, msgBytes);
        uploadSDKProcessMsg(INFO, TAG, msg);
    }

    public static void e(String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.e(defalutTag, msg);
        if (localLogOn)
            printToFile(ERROR, defalutTag, msgBytes);
        uploadSDKProcessMsg(ERROR, defalutTag, msg);
    }

    public static void e(String TAG, String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.e(TAG, msg);
        if (localLogOn)
            printToFile(ERROR, TAG, msgBytes);
        uploadSDKProcessMsg(ERROR, TAG, msg);
    }

    /**
     * <p>
     * Log.i
     * </p>
     */
    public static void i(String TAG, String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.i(TAG, msg);
        if (localLogOn)
            printToFile(INFO, TAG, msgBytes);
        uploadSDKProcessMsg(INFO, TAG, msg);
    }

    public static void i(String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.i(defalutTag, msg);
        if (localLogOn)
            printToFile(INFO, defalutTag, msgBytes);
        uploadSDKProcessMsg(INFO, defalutTag, msg);
    }

    /**
     * <p>
     * Log.w
     * </p>
     */
    public static void w(String TAG, String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.w(TAG, msg);
        if (localLogOn)
            printToFile(WARN, TAG, msgBytes);
        uploadSDKProcessMsg(WARN, TAG, msg);
    }

    public static void w(String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.w(defalutTag, msg);
        if (localLogOn)
            printToFile(WARN, defalutTag, msgBytes);
        uploadSDKProcessMsg(WARN, defalutTag, msg);
    }

    /**
     * <p>
     * Log.i
     * </p>
     */
    public static void s(String TAG, String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.i(TAG, msg);
        // Goes to logcat at info level, but the file and the upload record it as SUCCESS (5).
        if (localLogOn)
            printToFile(SUCCESS, TAG, msgBytes);
        uploadSDKProcessMsg(SUCCESS, TAG, msg);
    }

    public static void s(String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.i(defalutTag, msg);
        if (localLogOn)
            printToFile(SUCCESS, defalutTag, msgBytes);
        uploadSDKProcessMsg(SUCCESS, defalutTag, msg);
    }

    /**
     * <p>
     * Log.d
     * </p>
     */
    public static void f(String TAG, String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.d(TAG, msg);
        // Goes to logcat at debug level, but the file and the upload record it as FAIL (4).
        if (localLogOn)
            printToFile(FAIL, TAG, msgBytes);
        uploadSDKProcessMsg(FAIL, TAG, msg);
    }

    public static void f(String msg) {
        byte[] msgBytes = msg.getBytes();
        if (androidLogOn)
            Log.d(defalutTag, msg);
        if (localLogOn)
            printToFile(FAIL, defalutTag, msgBytes);
        uploadSDKProcessMsg(FAIL, defalutTag, msg);
    }

    private static void printToFile(int type, String TAG, byte[] msg) {
        FileOutputStream fos = null;
        try {
            String path = logPath;

            String head = getProcessMsg(type, TAG, true);
            byte[] headBytes = head.getBytes();

            // With the defaults this resolves to /sdcard/LocalLog/LocalLog.txt. fileName is placed
            // inside the format pattern, while path and fileType are passed as format arguments.
            String logFileName = String.format("%s/" + fileName + ".%s", path, fileType);

            File file = new File(logFileName);
            // Missing folders are created before the stream is opened; FileOutputStream itself
            // creates the file when it does not yet exist.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Append mode keeps earlier entries. Each header starts with \r\n and the message is
            // written without a trailing newline, so every entry begins on its own new line.
            fos = new FileOutputStream(file, true);
            fos.write(headBytes);
            fos.write(msg);
        } catch (Exception e) {
            // Failures are printed and swallowed, so a failed file write never reaches the caller
            // or stops the upload step.
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the header from the current time in GMT+08:00, formatted as yyyy-MM-dd HH:mm:ss.SSS
     * with zero padding.
     */
    private static String getProcessMsg(int type, String tag, boolean fileFlag) {
        String head;
        // 获得GMT+08:00时间
        Calendar calCurT = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int year = calCurT.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January reads 0 and has 1 added.
        int month = calCurT.get(Calendar.MONTH) + 1;
        int day = calCurT.get(Calendar.DAY_OF_MONTH);
        int hour = calCurT.get(Calendar.HOUR_OF_DAY);
        int minute = calCurT.get(Calendar.MINUTE);
        int second = calCurT.get(Calendar.SECOND);
        int ms = calCurT.get(Calendar.MILLISECOND);
        String curStr = String.format("%d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day, hour, minute, second, ms);
        // For an ERROR from tag Net, the file form is "\r\n<time>\t(3)\ttag:Net\tdata:" and the
        // upload form is "<time>  (3)  tag: Net  data: ". The message follows either form
        // directly.
        if (fileFlag) {
            head = String.format("\r\n%s\t(%d)\ttag:%s\tdata:", curStr, type, tag);
        } else {
            head = String.format("%s  (%d)  tag: %s  data: ", curStr, type, tag);
        }
        return head;
    }

}
