/*
 * Decompression outcome callbacks, which EllaReaderApi posts on the main thread; error codes 1030
 * to 1032 mark bad arguments, a missing archive and a failed decompression.
 */
package com.quanozo.saassdk;

import java.io.File;

public interface IDecompressionListener {
    int ERROR_PARAM = 1030;
    int ERROR_NOT_EXIST = 1031;
    int ERROR_DECOMPRESS = 1032;

    void onSuccess(String bookCode, String srcPath, File destFile);

    default void onFail(String bookCode, String errorMsg, int errorCode) {}
}
