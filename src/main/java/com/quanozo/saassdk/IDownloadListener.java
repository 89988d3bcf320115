/*
 * Download callbacks whose required onFinish is also called at once when a book is already on
 * disk. Error codes run from 1020 to 1026, and the optional callbacks do nothing unless
 * overridden.
 */
package com.quanozo.saassdk;

public interface IDownloadListener {
    int ERROR_DOWNLOAD_NET = 1020;
    int ERROR_DOWNLOAD_PERMISSION = 1021;
    int ERROR_DOWNLOAD_STOP = 1022;
    int ERROR_DOWNLOAD_OTHER = 1023;
    int ERROR_DOWNLOAD_SIGN = 1024;
    int ERROR_DOWNLOAD_LINK = 1025;
    int ERROR_DOWNLOAD_ALREADY = 1026;

    default void onError(String bookCode, int errorCode, String errMsg) {}

    default void onStart(String bookcode) {}

    default void onProgress(String bookCode, float progress) {}

    void onFinish(String bookCode);
}
