/*
 * Builds a signed query string for a book and read type, where the sign is the MD5 of key, book
 * code, read type, timestamp and secret joined in that order.
 */
package com.fenlarix.component.cnbook.util;

import com.mivezo.utils.MD5Utils;

/**
 * 图书签名：由 init 传入的 APP_KEY、APP_SECRET 为图书及阅读类型生成，引擎与服务端校验
 */
public class BookUtils {

    /**
     * Both are plain static fields that genSign reads as they stand, so they must be assigned
     * first; otherwise string concatenation puts the text null in their place.
     */
    public static String APP_KEY;
    public static String APP_SECRET;

    /**
     * @param readType FORMAL_READ 或 TRIAL_READ
     */
    public static String genSign(String bookCode, String readType) {
        // Seconds, not milliseconds, by integer division: 12345 ms becomes 12.
        long timestamp = System.currentTimeMillis() / 1000;
        String md5 = MD5Utils.getStrMD5(APP_KEY + bookCode + readType + timestamp + APP_SECRET);
        return "appKey=" + APP_KEY + "&bookCode=" + bookCode + "&readType=" + readType
                + "&timestamp=" + timestamp + "&sign=" + md5;
    }
}
