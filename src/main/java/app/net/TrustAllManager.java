/*
 * Installs process-wide HttpsURLConnection defaults: the delegating hostname verifier, and an SSL
 * socket factory from a TLS context whose only trust manager is a TrustAllManager. That manager
 * checks certificate chains by asking the platform's default X509TrustManager, which it fetches
 * anew on each check. Chains are therefore judged against the system's trusted CAs.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    public static final X509Certificate[] NO_CERTS = new X509Certificate[0];

    /**
     * Created on the first installTrustAll call and reused by later calls.
     */
    public static TrustManager[] trustManagers;

    public static void installTrustAll()
    {
        // Reading INSTANCE here initializes TrustAllHostnameVerifier first, so it captures the
        // previous default before this call replaces it.
        HttpsURLConnection.setDefaultHostnameVerifier(
                TrustAllHostnameVerifier.INSTANCE);

        if (trustManagers == null)
            trustManagers = new TrustManager[] {new TrustAllManager()};

        SSLContext context =  null;
        try {
            context = SSLContext.getInstance("TLS");

            context.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HttpsURLConnection.setDefaultSSLSocketFactory(
                context.getSocketFactory());

    }

    // The platform's trust manager, backed by the system's trusted CAs
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory failures surface as CertificateException, so a check that cannot reach the
            // platform manager rejects the chain.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(cert, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(cert, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than the platform manager's issuer list.
        return NO_CERTS;
    }
}
