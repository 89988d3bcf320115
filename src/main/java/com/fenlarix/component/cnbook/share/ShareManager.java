/*
 * Opens the Android share sheet for a text message and an optional image, and reports the outcome
 * to Unity through "shareCallback" as JSON whose status is "1" on success and "0" on failure.
 * shareSystem turns an image path into a File and passes an empty package. share builds an
 * ACTION_SEND intent and launches it from the activity stored in Utils, so Utils.setActivity must
 * have run first.
 */
package com.fenlarix.component.cnbook.share;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.UriUtils;
import com.fenlarix.component.cnbook.Unity;
import com.fenlarix.component.cnbook.util.NetworkUtils;
import com.fenlarix.component.cnbook.util.Utils;

import java.io.File;

import org.json.JSONObject;

public class ShareManager {
    /**
     * 调起系统分享
     */
    public static void shareSystem(Unity controller, String message, String imagePath) {
        File file = null;
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                file = new File(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty package name leaves the intent open to any app that can handle it.
        share(controller, "", "", message, file);
    }

    /**
     * 分享
     *
     * @param packageName 想要通过什么平台分享
     */
    public static void share(Unity controller, String packageName, String title, String message, File imageFile) {
        // With no connection the chooser is never opened, and Unity gets status "0" with the
        // message "no network".
        if (!NetworkUtils.isConnected()) {
            if (controller != null) {
                controller.callUnityByDefault("shareCallback", "{\"status\":\"0\",\"message\":\"no network\"}");
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            if (imageFile != null) {
                intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(imageFile));
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(intent, "");
            // If no activity has been stored yet, this throws and the failure branch below reports
            // status "0".
            Utils.getActivity().startActivity(chooser);
            // Success is reported as soon as the chooser starts, not when the user finishes
            // sharing in another app.
            if (controller != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("status", "1");
                    object.put("message", "");
                    controller.callUnityByDefault("shareCallback", object.toString());
                } catch (Exception e) {
                    Unity.print("Android shareCallback failure, Json Exception");
                }
            }
            if (imageFile != null) {
                Unity.print("share success image path=" + imageFile.getAbsolutePath());
            } else {
                Unity.print("share success");
            }
        } catch (Exception e) {
            if (controller != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("status", "0");
                    object.put("message", e.getMessage());
                    controller.callUnityByDefault("shareCallback", object.toString());
                } catch (Exception e2) {
                    Unity.print("Android shareCallback failure, Json Exception = " + e.getMessage());
                }
            }
            Unity.print("share failure " + e.getMessage());
        }
    }
}
