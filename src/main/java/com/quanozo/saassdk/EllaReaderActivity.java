package com.quanozo.saassdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.quanozo.QuanoZoViewerActivity;

import com.quanozo.saassdk.utils.PermissionUtils;

/**
 * 阅读页，由 ReaderControl2 在读权限通过后启动
 */
public class EllaReaderActivity extends QuanoZoViewerActivity {

    /**
     * 阅读页被系统回收重建时保存的状态
     */
    static class SaveInstance {
        static IEllaReaderUse readerUse;
        static String readType;
        static String bookMode;
        static int[] supportedReadModes;
        static Bundle bookParams;
        static int readMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EllaReaderApi.getInstance().setReaderActive(true);
        ReaderControl2 control = ReaderControl2.getInstance();
        control.setActivity(this);
        if (savedInstanceState != null) {
            ReaderUtils.setViewerCallback(control);
            control.restoreState();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReaderControl2.getInstance().startUse();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderControl2.getInstance().resumeUse();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderControl2.getInstance().pauseUse();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReaderControl2.getInstance().stopUse();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReaderControl2 control = ReaderControl2.getInstance();
        SaveInstance.readerUse = control.getReaderUse();
        SaveInstance.readType = control.getReadType();
        SaveInstance.bookMode = control.getBookMode();
        SaveInstance.supportedReadModes = control.getSupportedReadModes();
        SaveInstance.bookParams = control.getBookParams();
        SaveInstance.readMode = control.getReadMode2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 只是重建（未 finish）时保留阅读状态，由 onCreate 的 restoreState 接上
        if (isFinishing()) {
            ReaderControl2.getInstance().exit2();
            EllaReaderApi.getInstance().setReaderActive(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ReaderControl2 control = ReaderControl2.getInstance();
        if (control.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IEllaReaderUse readerUse = control.getReaderUse();
            if (readerUse != null && readerUse.canExitWithKEYBACK() && control.isViewerReady2()) {
                control.endViewer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return ReaderControl2.getInstance().dispatchKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return ReaderControl2.getInstance().dispatchMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
