/*
 * Orders a presented certificate list into a chain, starting from the first certificate and
 * walking up by issuer. At each step it first asks the trust-anchor index for a certificate that
 * signed the current top; failing that, it searches the remaining presented certificates for one
 * whose subject matches the top's issuer and whose key verifies its signature. Building stops at a
 * self-signed anchor, or when no further issuer exists after an anchor was reached; otherwise
 * SSLPeerUnverifiedException is thrown. For example, with leaf L signed by presented intermediate
 * I, which is signed by a self-signed anchor R, the chain grows [L], [L, I], [L, I, R].
 */
package tls.cert;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * Builds a certificate chain by following issuers from the first certificate to a trust anchor.
 */
public final class ChainBuilder extends CertificateChainCleaner {

    /**
     * Maximum number of steps taken while building a chain.
     */
    private static final int MAX_LENGTH = 9;

    public final TrustRootIndex anchors;

    /**
     * Creates a new instance that uses {@code anchors} when checking chains.
     */
    public ChainBuilder(TrustRootIndex anchors) {
        this.anchors = anchors;
    }


    @Override
    public boolean equals(Object other) {
        // Two instances are equal when their anchor indexes are equal, matching hashCode below.
        if (other == this) {
            return true;
        }
        return other instanceof ChainBuilder
                && ((ChainBuilder) other).anchors.equals(anchors);
    }

    @Override
    public int hashCode() {
        return anchors.hashCode();
    }

    @Override
    public List clean(List certs, String hostname) throws SSLPeerUnverifiedException {
        // The first presented certificate is taken as the start of the chain; removeFirst throws
        // NoSuchElementException on an empty list.
        final ArrayDeque<X509Certificate> queue = new ArrayDeque<>(certs);
        final ArrayList<X509Certificate> chain = new ArrayList<>();
        chain.add(queue.removeFirst());

        boolean trustedCertFound = false;

        // Bounds the number of steps; running out of steps without returning ends in the "too
        // long" exception.
        for (int i = 0; i < MAX_LENGTH; i++) {
            X509Certificate root = chain.get(chain.size() - 1);
            X509Certificate anchor = anchors.findByIssuerAndSignature(root);
            if (anchor != null) {
                // Avoids listing the certificate twice when a lone first certificate is itself the
                // anchor found for it.
                if (chain.size() > 1 || !root.equals(anchor)) {
                    chain.add(anchor);
                }
                // A certificate whose issuer equals its subject and whose own public key verifies
                // its signature is a root, so the chain is complete.
                if (anchor.getIssuerDN().equals(anchor.getSubjectDN())) {
                    boolean selfIssued;
                    try {
                        anchor.verify(anchor.getPublicKey());
                        selfIssued = true;
                    } catch (GeneralSecurityException e) {
                        selfIssued = false;
                    }
                    if (selfIssued) {
                        return chain; // it's a self-issued and self-signed certificate: we have arrived at the top
                    }
                }
                // After an anchor is reached the loop continues from it, so issuers above the
                // anchor can still be added from the index.
                trustedCertFound = true;
                continue;
            }
            // Not signed by an anchor, so look for the issuer in the queue
            boolean foundNext = false;
            for (Iterator<X509Certificate> iterator = queue.iterator(); iterator.hasNext(); ) {
                X509Certificate cert = iterator.next();
                // A candidate must both name the top's issuer as its subject and verify the top's
                // signature; a DN match alone is not enough.
                boolean valid = root.getIssuerDN().equals(cert.getSubjectDN());
                if (valid) {
                    try {
                        root.verify(cert.getPublicKey());
                    } catch (GeneralSecurityException e) {
                        valid = false;
                    }
                }
                if (valid) {
                    // Removing the match from the queue means each presented certificate can be
                    // used at most once.
                    iterator.remove();
                    chain.add(cert);
                    foundNext = true;
                    break;
                }
            }
            if (!foundNext) {
                // With no issuer found, the chain counts only if some step reached a trust anchor;
                // the chain returned then ends at the last certificate added.
                if (!trustedCertFound) {
                    throw new SSLPeerUnverifiedException(
                            "Failed to find a trusted cert that signed " + root);
                }
                return chain;
            }
        }
        throw new SSLPeerUnverifiedException(
                "Certificate chain too long: " + chain);
    }
}
