/*
 * Checks runtime permissions and, when some are missing, asks for them through the viewer's
 * activity. A caller builds a request with permission, sets a FullCallback and calls request; if
 * nothing is missing, or there is no activity, the callback runs at once. Otherwise the request
 * waits in the static pending slot until the reader activity forwards the system's answer to
 * onRequestPermissionsResult, so only one prompt can wait at a time and a later prompt overwrites
 * the slot.
 */
package com.quanozo.saassdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.quanozo.QuanoZoViewer;

import com.quanozo.saassdk.SaasApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：已授予时立即回调，否则在阅读页申请，按用户的选择回调
 */
public final class PermissionUtils {

    /**
     * Marks results as belonging to this class; results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x5A5A;
    private static PermissionUtils pending;

    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * callback must be set before this runs, since every path below calls it.
     */
    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (SaasApp.getApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Nothing missing: onGranted receives every requested permission, in the order given.
        if (denied.isEmpty()) {
            callback.onGranted(Arrays.asList(permissions));
            return;
        }
        Activity activity = QuanoZoViewer.getActivity();
        // With no viewer activity to prompt from, every missing permission is reported as denied
        // and none as denied forever.
        if (activity == null) {
            callback.onDenied(new ArrayList<>(), denied);
            return;
        }
        pending = this;
        // Only the missing permissions are asked for, so the answer covers those alone.
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 由阅读页的 onRequestPermissionsResult 转入
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        PermissionUtils request = pending;
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        // Cleared before the callback runs, so the callback may start a new request.
        pending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // A denied permission whose rationale should not be shown is also counted as
                // denied forever, while staying in the denied list.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    deniedForever.add(permissions[i]);
                }
            }
        }
        // 对话框被关闭时结果为空，按未授予处理
        if (denied.isEmpty() && !granted.isEmpty()) {
            request.callback.onGranted(granted);
        } else {
            request.callback.onDenied(deniedForever, denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
