/*
 * Callback contract that a host app implements to drive one reader session. It supplies views
 * (control, loading) and layout margins, receives lifecycle, paging, subtitle, class-mode and
 * error events, and gets an IEllaReaderControl once the controller is ready. Most optional hooks
 * do nothing by default.
 */
package com.quanozo.saassdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.quanozo.QuanoZoViewer;

import com.quanozo.saassdk.data.QuestResult;
import com.quanozo.saassdk.data.Sentence;
import com.quanozo.saassdk.tts.TTSConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IEllaReaderUse {
    /**
     * Read-mode values, reported through onReaderModeChanged and used with IEllaReaderControl's
     * read-mode methods.
     */
    int ELLA_READ_MODE_MANUAL = 0;
    int ELLA_READ_MODE_AUTO = 1;
    int ELLA_READ_MODE_EDUCATION = 3;
    int ELLA_READ_MODE_LEARN = 4;
    int ELLA_READ_MODE_CLASS = 5;

    /**
     * Codes passed to onError. startReader also passes IRequestListener.ERROR_IS_REQUESTING (1012)
     * through the same method.
     */
    int ELLA_ERROR_NO_PERMISSION = 1040;
    int ELLA_ERROR_NETWORK_ERROR = 1041;
    int ELLA_ERROR_OTHER = 1042;
    int ELLA_ERROR_NOT_DOWNLOAD = 1043;
    int ELLA_ERROR_DECOMPRESS = 1044;
    int ELLA_ERROR_INVALID_MD5 = 1045;
    int ELLA_ERROR_DATA = 1046;
    int ELLA_ERROR_START_INTERVAL_TOO_SHORT = 1047;
    int ELLA_ERROR_MD5FILE_ERR = 1048;
    int ELLA_ERROR_PAGE1_MD5 = 1049;
    int ELLA_ERROR_ANALYSIS_EMPTY = 10410;
    int ELLA_ERROR_READ_MODE_NOT_SUPPORT = 10411;

    /**
     * Kept only in source, so it leaves no trace in class files or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EllaReadMode {
    }

    default void loadingBook() {
    }

    default void loadingErr(final int code) {
    }

    default void loadingSuccess() {
    }

    View genControlView(Context context);

    /**
     * A null return by default means no custom loading view is supplied.
     */
    default View genLoadingView(Context context) {
        return null;
    }

    void onError(int code, String msg);

    void onBookEnd();

    default void onPageEnd(int page){
    }

    void onTryEnd();

    void onClassModeResult(QuestResult[] result);

    void onClassModeEnd();

    void onSubtitleStart();

    TTSConfig getSubtitleDeaconConfig();

    void onSubtitleErr(String err);

    void onReaderSuccess();

    void onSuccess();

    void onViewerReady(boolean isSuccess);

    void onReaderModeChanged(int mode);

    default void onPlaySubtitle(String cmd, int page) {
    }

    void onMediaPlay(boolean play);

    void onLoadComplete(View view);

    void onProgressChanged(String bookCode, int current, int total);

    void onControllerReady(IEllaReaderControl control);

    int logoTopMargin();

    int logoRightMargin();

    void onExit();

    default void onTipsEnable(boolean enable) {
    }

    default void onTipsShow(boolean show) {
    }

    /**
     * The default turns the viewer to the next page directly and ignores the page argument.
     */
    default void onAutoPageDown(final int page) {
        QuanoZoViewer.pageDown();
    }

    default void onSubtitleSegment(Object[] seg, String cmd) {}

    void onSubtitleSentence(List<Sentence> sentenceList);

    /**
     * These input hooks return false by default, meaning the event is not consumed and back-key
     * exit is not allowed.
     */
    default boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    default boolean canExitWithKEYBACK() {
        return false;
    }

    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    default boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    void onStart();

    void onStop();

    void onResume();

    void onPause();
}
