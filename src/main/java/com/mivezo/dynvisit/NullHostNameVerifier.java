/*
 * Hostname verifier that defers to the platform's default HttpsURLConnection verifier. It logs
 * whether it approved or rejected the certificate for each host and returns that same verdict.
 */
package com.mivezo.dynvisit;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        boolean verified = PLATFORM_VERIFIER.verify(hostname, session);
        Log.i("RestUtilImpl", (verified ? "Approving" : "Rejecting") + " certificate for " + hostname);
        return verified;
    }
}
