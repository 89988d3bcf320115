/*
 * Request callbacks; the codes here are also passed to download and reader listeners.
 */
package com.quanozo.saassdk;

public interface IRequestListener {
    int ERROR_REQUEST_RESULT = 1010;
    int ERROR_REQUEST_PARAM = 1011;
    int ERROR_IS_REQUESTING = 1012;

    void onSuccess(String bookCode);

    default void onError(String bookCode, String errCode, String errMsg) {}
}
