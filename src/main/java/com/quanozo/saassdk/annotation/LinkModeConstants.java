/*
 * Int codes for the server the viewer links to, 0 for production and 2 for test, plus a
 * source-only marker annotation.
 */
package com.quanozo.saassdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LinkModeConstants {

    @Retention(RetentionPolicy.SOURCE)
    //SUPPRESS CHECKSTYLE
    public @interface LinkMode {

    }
    /**
     * 连接正式服务器。
     */
    public static final int LinkMode_Api = 0;

    /**
     *
     *测试服务器.
     */
    public static final int LinkMode_Out = 2;

}
