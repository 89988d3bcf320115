/*
 * Hosts the reader screen and passes its lifecycle, key, motion and permission events to the
 * ReaderControl singleton, which holds the reading session. onCreate marks the reader active and
 * binds the control to this activity before the parent's onCreate runs; on recreation it also
 * rebinds the viewer callback and asks the control to restore its state, which onSaveInstanceState
 * copies into the static SaveInstance fields. Only a destroy that finishes the activity ends the
 * session and clears the active flag.
 */
package com.quanozo.saassdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.quanozo.QuanoZoViewerActivity;

import com.quanozo.saassdk.utils.PermissionUtils;

/**
 * 阅读页，由 ReaderControl 在读权限通过后启动
 */
public class EllaReaderActivity extends QuanoZoViewerActivity {

    /**
     * 阅读页被系统回收重建时保存的状态
     */
    static class SaveInstance {
        /**
         * These are static fields, not entries in outState, so they last only as long as the
         * process, and each onSaveInstanceState overwrites all six.
         */
        static IEllaReaderUse readerUse;
        static String readType;
        static String bookMode;
        static int[] supportedReadModes;
        static Bundle bookParams;
        static int readMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so the API sees a reader as active from the very start of this screen.
        EllaReaderApi.getInstance().setReaderActive(true);
        ReaderControl control = ReaderControl.getInstance();
        control.setActivity(this);
        // A non-null bundle means the system recreated this activity; callback and state are put
        // back before super.onCreate runs.
        if (savedInstanceState != null) {
            ReaderUtils.setViewerCallback(control);
            control.restoreState();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle step reaches the control after the parent's own handling of it.
        ReaderControl.getInstance().startUse();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderControl.getInstance().resumeUse();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderControl.getInstance().pauseUse();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReaderControl.getInstance().stopUse();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReaderControl control = ReaderControl.getInstance();
        // Copies the control's whole session so it can be picked up again after the activity is
        // recreated.
        SaveInstance.readerUse = control.getReaderUse();
        SaveInstance.readType = control.getReadType();
        SaveInstance.bookMode = control.getBookMode();
        SaveInstance.supportedReadModes = control.getSupportedReadModes();
        SaveInstance.bookParams = control.getBookParams();
        SaveInstance.readMode = control.getReadMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 只是重建（未 finish）时保留阅读状态，由 onCreate 的 restoreState 接上
        if (isFinishing()) {
            ReaderControl.getInstance().exit();
            EllaReaderApi.getInstance().setReaderActive(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ReaderControl control = ReaderControl.getInstance();
        // The control gets first look at every key; a key it consumes never reaches the back
        // handling or the parent.
        if (control.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        // Back is always consumed, so the system never finishes the activity by itself; the viewer
        // ends only when the reader use allows back exits and the viewer is ready, and otherwise
        // the press does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IEllaReaderUse readerUse = control.getReaderUse();
            if (readerUse != null && readerUse.canExitWithKEYBACK() && control.isViewerReady()) {
                control.endViewer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The parent sees a key up or motion event only when the control returns false for it.
        return ReaderControl.getInstance().dispatchKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return ReaderControl.getInstance().dispatchMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils, whose pending request is waiting for it.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
