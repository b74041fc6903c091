/*
 * Hook that receives an X509Certificate and returns the certificate to use in its place.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateInterceptor {
    X509Certificate intercept(X509Certificate certificate);
}
