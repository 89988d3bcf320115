/*
 * Acts as the viewer engine's callback for one download task at a time. setDownloadTask records
 * the book code and listener. A successful read-permission notice posts onStart and tells the
 * engine to start downloading, and progress notices are relayed. A finish, a failed permission or
 * stop ends the task: the fields are cleared under the lock, the API's downloading flag is reset,
 * and a single onFinish or onError is posted to the main thread. The remaining engine callbacks do
 * nothing.
 */
package com.quanozo.saassdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.quanozo.BookViewerCallback;
import cn.quanozo.QuanoZoViewer;

/**
 * 下载任务的引擎回调：读权限通过后开始下载，进度、完成、错误回调给 IDownloadListener（主线程）
 */
class DownloadControl implements BookViewerCallback {

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * class initialization runs that only once even with concurrent callers.
     */
    private static class DownloadControlInstance {
        private static final DownloadControl instance = new DownloadControl();
    }

    /**
     * Every listener callback is posted through this handler, so it runs on the main looper
     * whatever thread the engine calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String bookCode;
    private IDownloadListener listener;

    private DownloadControl() {
    }

    static DownloadControl getInstance() {
        return DownloadControlInstance.instance;
    }

    /**
     * Replaces any task already set without ending it, so the earlier listener receives no finish
     * or error.
     */
    synchronized void setDownloadTask(String bookCode, IDownloadListener listener) {
        this.bookCode = bookCode;
        this.listener = listener;
    }

    /**
     * 停止引擎下载，正在进行的任务回调 ERROR_DOWNLOAD_STOP
     */
    void stop() {
        QuanoZoViewer.stopDownload();
        // When no task is set, endTask returns early, and stop then only halts the engine.
        endTask(IDownloadListener.ERROR_DOWNLOAD_STOP, "download stopped");
    }

    /**
     * 结束当前任务：errorCode 为 0 时回调完成，否则回调错误
     */
    private void endTask(int errorCode, String msg) {
        final String code;
        final IDownloadListener task;
        // Both fields are read and cleared in one locked step, so a finish and a stop that race
        // each other cannot both deliver to the same listener.
        synchronized (this) {
            code = bookCode;
            task = listener;
            bookCode = null;
            listener = null;
        }
        if (task == null) {
            return;
        }
        // Reached only when a task existed, so the downloading flag is cleared once per task.
        EllaReaderApi.getInstance().setDownloading(false);
        // An errorCode of 0 means success and calls onFinish(code); any other value calls onError
        // with the code and message.
        mainHandler.post(() -> {
            if (errorCode == 0) {
                task.onFinish(code);
            } else {
                task.onError(code, errorCode, msg);
            }
        });
    }

    @Override
    public void onViewerReadPermissionNotice(int type, String p1) {
        ReaderUtils.logInfo("DownloadControl", "onViewerReadPermissionNotice type=" + type + ", p1=" + p1);
        // Any permission answer ends the request, so the requesting flag drops before the outcome
        // is checked.
        EllaReaderApi.getInstance().setRequesting(false);
        if (type == NOTIVE_READ_PERMISSION_SUCCESS) {
            // Local copies are captured by the posted lambda, so onStart still gets the book code
            // even if endTask clears the fields before it runs.
            final String code = bookCode;
            final IDownloadListener task = listener;
            if (task != null) {
                mainHandler.post(() -> task.onStart(code));
            }
            QuanoZoViewer.startDownload();
        } else {
            String msg = ReaderUtils.parseMessage(p1);
            // Only a p1 exactly equal to the network-timeout text maps to ERROR_DOWNLOAD_NET, and
            // any other failure is a permission error; the message is the parsed text, or p1
            // itself when parsing gives empty or null.
            endTask(TextUtils.equals("联网超时", p1) ? IDownloadListener.ERROR_DOWNLOAD_NET
                            : IDownloadListener.ERROR_DOWNLOAD_PERMISSION,
                    TextUtils.isEmpty(msg) ? p1 : msg);
        }
    }

    @Override
    public void onBookDownloadProgress(float progress) {
        // Passes the engine's value on unchanged; nothing is posted when no task is set, for
        // example after stop.
        final String code = bookCode;
        final IDownloadListener task = listener;
        if (task != null) {
            mainHandler.post(() -> task.onProgress(code, progress));
        }
    }

    /**
     * Code 0 is the success value that endTask turns into onFinish.
     */
    @Override
    public void onBookDownloadFinish() {
        endTask(0, null);
    }

    /**
     * Supplies no overlay view, and the empty callbacks below ignore reading-time events that
     * reach this download callback.
     */
    @Override
    public View getHudView(ViewGroup frameLayout) {
        return null;
    }

    @Override
    public void bookPageButtonVisible(boolean isVisible) {
    }

    @Override
    public void onPlaySubtitle(String text, int type) {
    }

    @Override
    public void onPageStateNotice(int page, int state) {
    }

    @Override
    public void onPageEnd(int page) {
    }

    @Override
    public void onAutoPageDown(int page) {
    }

    @Override
    public void onClassModeResult(String[] msgArr) {
    }

    @Override
    public void onClassModeEnd() {
    }

    @Override
    public void onSubtitleSplit(int type, int value, Object[] obj, String page) {
    }

    @Override
    public void onSubtitleSegment(Object[] obj, String page) {
    }

    @Override
    public void onSubtitleSelect(Object[] obj) {
    }

    @Override
    public void onStateCodeNotice(int state) {
    }

    @Override
    public void onControllDeaconPlay() {
    }

    @Override
    public void onSubtitleDeacon(String msg) {
    }

    @Override
    public void onBookEnd() {
    }

    @Override
    public void onTipsEnable(boolean isEnable) {
    }

    @Override
    public void onTipsShow(boolean isShow) {
    }

    @Override
    public void onMemoryOverflow() {
    }

    @Override
    public void onViewerNotice(int state) {
    }

    @Override
    public void isViewerReady(boolean isviewerReady) {
    }
}
