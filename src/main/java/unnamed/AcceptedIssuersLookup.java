/*
 * Indexes a set of CA certificates by subject so that a certificate's issuer can be found among
 * them. The constructor groups the certificates under their subject name. findByIssuerAndSignature
 * takes the group matching the certificate's issuer and returns the first member whose public key
 * verifies the certificate's signature.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Looks roots up among a trust manager's accepted issuers, by subject, then by signature.
 */
public class AcceptedIssuersLookup implements TrustedRootLookup {

    /**
     * Each subject maps to a set because different certificates can share one subject.
     * LinkedHashSet keeps the order given and ignores duplicates by equals.
     */
    private final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts = new HashMap<>();

    public AcceptedIssuersLookup(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(subject);
            if (subjectCaCerts == null) {
                subjectCaCerts = new LinkedHashSet<>(1);
                subjectToCaCerts.put(subject, subjectCaCerts);
            }
            subjectCaCerts.add(caCert);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        // When no CA's subject equals the issuer name, it returns null without trying any
        // signature.
        Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(cert.getIssuerX500Principal());
        if (subjectCaCerts == null) {
            return null;
        }
        for (X509Certificate caCert : subjectCaCerts) {
            PublicKey publicKey = caCert.getPublicKey();
            try {
                // Any failure, not only a bad signature, moves on to the next candidate; the
                // method returns null if none verifies.
                cert.verify(publicKey);
                return caCert;
            } catch (Exception ignored) {
                // Signed by another certificate of the same subject.
            }
        }
        return null;
    }
}
