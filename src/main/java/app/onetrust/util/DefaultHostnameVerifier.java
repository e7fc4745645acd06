/*
 * Hostname verification for Conscrypt connections that hands the check to the platform's default
 * HTTPS verifier and judges the hostname against the session alone.
 */
package app.onetrust.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.conscrypt.ConscryptHostnameVerifier;

public final class DefaultHostnameVerifier implements ConscryptHostnameVerifier {
    /**
     * Shared instance; the class keeps no state, so one verifier can be reused everywhere.
     */
    public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

    /** The platform's default hostname check on the session's peer certificate. */
    @Override
    public boolean verify(X509Certificate[] certs, String hostname, SSLSession session) {
        // The certs array is ignored; the default verifier reads the peer certificates from the
        // session itself.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
