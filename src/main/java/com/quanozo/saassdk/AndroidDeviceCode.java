/*
 * Returns a random UUID device code kept in private shared preferences, creating and storing it on
 * the first call and reading the stored value back afterwards.
 */
package com.quanozo.saassdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备码：首次生成后保存，之后不变
 */
final class AndroidDeviceCode {

    private static final String SP_NAME = "ella_device";
    private static final String KEY_DEVICE_CODE = "device_code";

    private AndroidDeviceCode() {
    }

    /**
     * Synchronized so that two first calls in one process cannot each create a different UUID;
     * apply writes to disk later, but the in-memory preferences already hold the value for the
     * next reader.
     */
    static synchronized String getDeviceCode(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(KEY_DEVICE_CODE, null);
        if (code == null) {
            code = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_CODE, code).apply();
        }
        return code;
    }
}
