/*
 * Receives a translation as WordDetails, or an error code and message.
 */
package com.quanozo.saassdk;

import com.quanozo.saassdk.data.WordDetails;

public interface ITranslateListener {
    void onSuccess(WordDetails details);

    default void onError(String error, String msg) {}
}
