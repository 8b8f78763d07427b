/*
 * A hostname verifier that passes every check to the platform default HttpsURLConnection verifier,
 * so it accepts and rejects exactly the same hosts.
 */
package com.bratero.farmissoilsamples.utils.requests.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerification implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
