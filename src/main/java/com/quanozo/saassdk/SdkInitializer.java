package com.quanozo.saassdk;

import android.app.Application;

/**
 * SDK 启动初始化，由 MyContentProvider 在 Application.onCreate 之前调用
 */
final class SdkInitializer {

    private SdkInitializer() {
    }

    static void init(Application application) {
        SaasApp.setApplication(application);
    }
}
