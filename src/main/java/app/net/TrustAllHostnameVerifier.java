/*
 * Hostname verifier whose verify gives exactly the answer of the previous default verifier, so
 * installing it as the default leaves hostname checking as it was.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier
{
    // Platform verifier, captured before this one is installed as the default
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    public static final TrustAllHostnameVerifier INSTANCE =
            new TrustAllHostnameVerifier();

    @Override
    public final boolean verify(String str, SSLSession sslSession)
    {
        return PLATFORM_VERIFIER.verify(str, sslSession);
    }
}
