package tls.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * Maps the subject principals of trust anchors to their certificates.
 */
public final class TrustAnchors implements TrustRootIndex {

    /**
     * Insertion order is kept, so anchors sharing a subject are tried in the order they were
     * passed in.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject
            = new LinkedHashMap<>();

    /**
     * Constructs a new {@code TrustAnchors} with the {@code certificates}
     * provided.
     */
    public TrustAnchors(X509Certificate... certificates) {
        for (X509Certificate trustAnchorCert : certificates) {
            X500Principal subject = trustAnchorCert.getSubjectX500Principal();
            Set<X509Certificate> list = certsBySubject.get(subject);
            if (list == null) {
                // The set drops a certificate added twice and keeps the order of first insertion.
                list = new LinkedHashSet<>(1);
                certsBySubject.put(subject, list);
            }
            list.add(trustAnchorCert);
        }
    }


    /**
     * Returns the trust anchor certificate in this index that can be used to
     * verify {@code issuedCert}, or {@code null} if no such certificate is in
     * the index.
     */
    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate issuedCert) {
        // Lookup is by the issued cert's issuer principal. Among anchors with that subject, the
        // first whose key verifies the signature wins.
        X500Principal issuer = issuedCert.getIssuerX500Principal();
        Set<X509Certificate> list = certsBySubject.get(issuer);
        if (list == null) {
            return null;
        }

        // Any exception from verify, not only signature errors, just moves on to the next anchor.
        for (X509Certificate anchor : list) {
            PublicKey publicKey = anchor.getPublicKey();
            try {
                issuedCert.verify(publicKey);
                return anchor;
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            // Two instances are equal when their subject maps hold equal certificate sets.
            return other instanceof TrustAnchors
                    && ((TrustAnchors) other).certsBySubject.equals(this.certsBySubject);
        }
    }

    @Override
    public int hashCode() {
        return certsBySubject.hashCode();
    }
}
