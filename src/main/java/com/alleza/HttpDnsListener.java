/*
 * Callback pair: success delivers a host string; failure carries no data.
 */
package com.alleza;

public interface HttpDnsListener {

    void httpDNSDataSuccess(String host);
    void httpDNSDataFail();
}
