/*
 * Byte codes for how book zip packages are fetched, plus a marker annotation kept only in source.
 */
package com.quanozo.saassdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DownloadZipModeConstants {

    @Retention(RetentionPolicy.SOURCE)
    //SUPPRESS CHECKSTYLE
    public @interface DownloadZipMode {
    }
    /** 边下载边阅读.*/
    public static final byte SUB_ZIP = 0;
    /** 下载完所有zip包，再开始阅读.*/
    public static final byte ALL_ZIP = 1;
}
