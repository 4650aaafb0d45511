/*
 * Implements X509TrustManager with empty check methods, so no certificate chain raises an
 * exception. It keeps the socket factory and downloader given to its constructor.
 */
package de.obsania.sunwatcher.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trust manager that accepts every certificate without checking it. */
class TrustAllManager implements X509TrustManager {
    final PermissiveSocketFactory outerContext;
    final RestTemplateDownloader delegateFactory;

    TrustAllManager(PermissiveSocketFactory context, RestTemplateDownloader delegate) {
        outerContext = context;
        delegateFactory = delegate;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    public void checkServerTrusted(X509Certificate[] chain, String authType) {}

    /**
     * Returns null rather than an issuer array.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
