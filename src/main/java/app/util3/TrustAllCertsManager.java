/*
 * X509 trust manager that Logger.getTrustAllSocketFactory installs into its TLS context. Every
 * check first hands the chain and auth type to prvCheck, which only logs, and then applies
 * prvCanVerify. Chains that pass go to a platform trust manager that is looked up again on each
 * call. The constructor fixes logEnabled to false, so checks through an instance log warnings for
 * missing input but never the full certificate dump.
 */
package app.util3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.date.DateFormats;

/**
 * Verification is delegated to the platform trust manager only when there is a non-empty chain and
 * a non-empty auth type. Otherwise checkClientTrusted returns without throwing and checkServerTrusted
 * throws a CertificateException.
 */
public final class TrustAllCertsManager implements X509TrustManager {
    /**
     * Passed to prvCheck on every check to switch the detailed certificate dump.
     */
    public final boolean logEnabled;

    public TrustAllCertsManager() {
        logEnabled = false;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // prvCheck never throws, so acceptance is decided only by the lines below.
        prvCheck("checkClientTrusted()", chain, authType, logEnabled);
        if (prvCanVerify(chain, authType)) {
            prvDefaultTrustManager().checkClientTrusted(chain, authType);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        prvCheck("checkServerTrusted(): ", chain, authType, logEnabled);
        if (prvCanVerify(chain, authType)) {
            prvDefaultTrustManager().checkServerTrusted(chain, authType);
        } else {
            throw new CertificateException("Missing certificate chain or auth type");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no acceptable issuers, e.g. when a peer is asked for a client
        // certificate.
        return new X509Certificate[0];
    }

    private static boolean prvCanVerify(@Nullable X509Certificate[] chain, @Nullable String authType) {
        // A zero-length chain or an empty auth type counts the same as null.
        return chain != null && chain.length > 0 && authType != null && !authType.isEmpty();
    }

    // The platform's default trust manager does the actual chain validation.
    private static X509TrustManager prvDefaultTrustManager() throws CertificateException {
        try {
            // Initialising with a null KeyStore loads the platform's default trusted roots. The
            // factory is rebuilt on every check rather than cached.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapping keeps the method's checked exception list, so a lookup failure surfaces as
            // a failed certificate check.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    public static void prvCheck(@NonNull String methodName,
                                @Nullable X509Certificate[] chain,
                                @Nullable String authType,
                                boolean _logEnabled) {
        // Each missing-input case logs the method name and the reason as two warnings, and both
        // cases can fire for one call.
        if (chain == null || chain.length == 0) {
            Logger.warn("X509TrustManager.prvCheck(): methodName = " + methodName);
            Logger.warn("X509TrustManager.prvCheck(): chain == null || chain.length == 0");
        }
        if (authType == null || authType.isEmpty()) {
            Logger.warn("X509TrustManager.prvCheck(): methodName = " + methodName);
            Logger.warn("X509TrustManager.prvCheck(): authType == null || authType.isEmpty()");
        }
        // The detailed dump logs each certificate's type, signature algorithm and its OID, and
        // validity dates formatted with DateFormats.DATE_TIME, with a separate line when a date is
        // null.
        if (_logEnabled) {
            Logger.info("================================================");
            Logger.info("X509TrustManager.prvCheck(): methodName = " + methodName);
            Logger.info("X509TrustManager.prvCheck(): authType = " + authType);
            if (chain != null) {
                Logger.info("X509TrustManager.prvCheck(): chain.length = " + chain.length);
                for (X509Certificate cert : chain) {
                    Logger.info("------------------------------------------------");
                    Logger.info("X509TrustManager.prvCheck(): cert = " + cert);
                    Logger.info("X509TrustManager.prvCheck(): cert.getType() = " + cert.getType());
                    Logger.info("X509TrustManager.prvCheck(): cert.getSigAlgName() = " + cert.getSigAlgName());
                    Logger.info("X509TrustManager.prvCheck(): cert.getSigAlgOID() = " + cert.getSigAlgOID());
                    Date notBefore = cert.getNotBefore();
                    if (notBefore != null) {
                        Logger.info("X509TrustManager.prvCheck(): notBefore = " + DateFormats.DATE_TIME.format(notBefore));
                    } else {
                        Logger.info("X509TrustManager.prvCheck(): notBefore == null");
                    }
                    Date notAfter = cert.getNotAfter();
                    if (notAfter != null) {
                        Logger.info("X509TrustManager.prvCheck(): notAfter = " + DateFormats.DATE_TIME.format(notAfter));
                    } else {
                        Logger.info("X509TrustManager.prvCheck(): notAfter == null");
                    }
                }
            } else {
                Logger.info("X509TrustManager.prvCheck(): chain == null");
            }
        }
    }
}
