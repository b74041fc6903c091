package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the certificates a server sent into the chain from its own certificate to a trusted root,
 * dropping the ones that are not part of it.
 */
public abstract class CertChainCleaner {
    /**
     * Throws when the chain cannot be tied to a trusted root for hostname.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
