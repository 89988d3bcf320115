/*
 * Callback pair: success delivers a response string; failure carries no data.
 */
package com.alleza;

public interface ResponseCallback {

    void responseSuccess(String response);
    void responseFail();
}
