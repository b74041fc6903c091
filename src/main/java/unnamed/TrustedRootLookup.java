package unnamed;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted root certificate that issued and signed a certificate.
 */
public interface TrustedRootLookup {
    /** The trusted certificate that signed cert, or null. */
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
