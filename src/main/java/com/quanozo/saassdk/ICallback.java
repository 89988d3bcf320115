/*
 * Callback for network requests: a parsed JSON response on success, or an error code and message
 * that are dropped by default.
 */
package com.quanozo.saassdk;

import org.json.JSONObject;

interface ICallback {
    void onSuccess(JSONObject response);

    default void onError(String errorCode, String errorMsg) {}
}
