/*
 * Holds one eagerly created shared instance whose getDeviceUUID passes the context to the reading
 * SDK's getDeviceId, so both report the same device code.
 */
package com.fenlarix.component.cnbook.util;

import android.content.Context;

import com.quanozo.saassdk.EllaReaderApi;

/**
 * 应用与设备信息
 */
public class AppInfoUtil {

    private static final AppInfoUtil instance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return instance;
    }

    /**
     * 设备的 UUID，与阅读 SDK 的设备码相同，生成后一直保留
     */
    public String getDeviceUUID(Context context) {
        return EllaReaderApi.getInstance().getDeviceId(context);
    }
}
