package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the native engine's Cocos2d-x helper: holds the engine's current activity.
 */
public class Cocos2dxHelper {

    public static Activity sActivity;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
