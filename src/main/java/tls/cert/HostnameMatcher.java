package tls.cert;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import android.util.Patterns;

/**
 * Verifies that the given host name conforms to the name in a certificate.
 */
public final class HostnameMatcher implements HostnameVerifier {
    public static final HostnameMatcher INSTANCE = new HostnameMatcher();


    /**
     * Returns the IP and DNS subject alternative names in a concatenated list.
     */
    public static ArrayList getDnsAndIpNames(X509Certificate certificate) {
        // In the X.509 GeneralName numbering, 7 is iPAddress and 2 is dNSName. IP names come first
        // in the result.
        List<String> altIpNames = getSubjectAltNamesOfType(certificate, 7);
        List<String> altDnsNames = getSubjectAltNamesOfType(certificate, 2);
        ArrayList subjectAltNames = new ArrayList(altIpNames.size() + altDnsNames.size());
        subjectAltNames.addAll(altIpNames);
        subjectAltNames.addAll(altDnsNames);
        return subjectAltNames;
    }

    /**
     * Returns a list of Subject Alternative Names (SAN) of the given type.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // Returns null when the certificate has no SAN extension. A parse failure also yields
            // an empty list, so such a certificate matches no hostname.
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                for (List<?> altName : subjectAltNames) {
                    if (altName != null && altName.size() >= 2) { // Sanity check
                        Integer altNameType = (Integer) altName.get(0);
                        if (altNameType != null && altNameType.intValue() == type) {
                            String altNameValue = (String) altName.get(1);
                            if (altNameValue != null) {
                                list.add(altNameValue);
                            }
                        }
                    }
                }

                return list;
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public static boolean matchesHostname(String hostname, X509Certificate certificate) {
        // IP literals are compared only with IP SANs, as whole strings ignoring case. Wildcards
        // never apply to them.
        if (Patterns.IP_ADDRESS.matcher(hostname).matches()) {
            List<String> altIpNames = getSubjectAltNamesOfType(certificate, 7);
            int i = 0;
            for (int size = altIpNames.size(); i < size; ++i) {
                if (hostname.equalsIgnoreCase(altIpNames.get(i))) {
                    return true;
                }
            }
        } else {
            // DNS names are checked only against dNSName SANs. The subject common name is never
            // consulted.
            String lowerCaseHostname = hostname.toLowerCase(Locale.US);

            for (String altDnsName : getSubjectAltNamesOfType(certificate, 2)) {
                if (matches(lowerCaseHostname, altDnsName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both names get a trailing dot, so "example.com" and "example.com." compare equal. For
     * example, "*.example.com" matches "foo.example.com" but not "example.com" or
     * "a.foo.example.com".
     */
    private static boolean matches(String hostname, String hostNameTemplate) {
        // Reject null, empty or malformed names
        if (hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith("..")) return false;
        // A template is rejected if it is empty, starts with a dot, or ends with "..".
        if (hostNameTemplate == null || hostNameTemplate.length() == 0 || hostNameTemplate.startsWith(".") || hostNameTemplate.endsWith("..")) return false;

        // Make sure the hostname terminates with a "." (period)
        if (!hostname.endsWith(".")) hostname += '.';

        // Make sure the hostNameTemplate ends with a . (period)
        if (!hostNameTemplate.endsWith(".")) hostNameTemplate += '.';
        // convert both hostname and hostNameTemplate to lower case
        hostname = hostname.toLowerCase(Locale.US);
        String lowerCaseHostNameTemplate = hostNameTemplate.toLowerCase(Locale.US);

        // Without a '*', the comparison is exact apart from case and the trailing dot.
        if (!lowerCaseHostNameTemplate.contains("*")) {
            // hostNameTemplate does not contain a wildcard, just perform an equality check
            return hostname.equals(lowerCaseHostNameTemplate);
        } else {
            // hostNameTemplate contains a wildcard

            // perform various pre-condition checks on hostNameTemplate, which are listed below
            //  1. hostNameTemplate starts with "*."
            //  2. There is only one '*' character in hostNameTemplate
            //  3. The length of hostname is greater than or equal to the length of hostNameTemplate
            //  4. hostNameTemplate contains more than a single "*."
            if (!lowerCaseHostNameTemplate.startsWith("*.") || lowerCaseHostNameTemplate.indexOf('*', 1) != -1 ||
                    hostname.length() < lowerCaseHostNameTemplate.length() || "*.".equals(lowerCaseHostNameTemplate)) {
                // The template "*." alone is rejected here, since its tail "." would match every
                // hostname. The length rule drops "example.com." (12) against "*.example.com."
                // (14).
                return false;
            }
            // extract the sub-string of hostNameTemplate that follows the '*' (so ignore the first character)
            String hostNameTemplateTail = lowerCaseHostNameTemplate.substring(1);
            // determine if hostname ends with the string following the '*' in hostNameTemplate
            if (!hostname.endsWith(hostNameTemplateTail)) {
                return false;
            }
            // hostname ends with the sub-string following the "*" in hostNameTemplate

            // Make sure there are no more "." before the hostNameTemplateTail part
            // but after the subdomain in hostname
            int subDomainEndIndex = hostname.length() - hostNameTemplateTail.length();
            // For "foo.example.com." (16) with tail ".example.com." (13), the index is 3 and "foo"
            // has no dot, so it matches. "a.b.example.com." has a dot at 1 and is rejected, so '*'
            // covers exactly one label.
            if (subDomainEndIndex > 0) {
                if (hostname.lastIndexOf('.', subDomainEndIndex - 1) != -1) {
                    // there is a '.' before the subDomainEndIndex,
                    // meaning there is another sub domain level
                    // -> hence return false
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the first peer certificate, the leaf, is checked. An unverified session throws
            // SSLPeerUnverifiedException, an SSLException, which yields false.
            X509Certificate peertifiacte = (X509Certificate) session.getPeerCertificates()[0];
            return matchesHostname(hostname, peertifiacte);
        } catch (SSLException e) {
            return false;
        }
    }
}
