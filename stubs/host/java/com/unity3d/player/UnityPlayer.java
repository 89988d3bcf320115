package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the host program that loads this plug-in), for the tests and the
 * example only: UnitySendMessage prints each message on one line and keeps it.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        String line = objectName + "." + methodName + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("Unity <- " + line);
    }
}
