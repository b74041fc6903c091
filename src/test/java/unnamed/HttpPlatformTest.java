package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.Protocol;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

public class HttpPlatformTest {

    private static final List<Protocol> PROTOCOLS = Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2);

    @Test
    public void protocolListsSkipHttp10() {
        assertEquals(Arrays.asList("http/1.1", "h2"), HttpPlatform.toStringList(PROTOCOLS));
        byte[] expected = ("\u0008http/1.1\u0002h2").getBytes();
        assertArrayEquals(expected, HttpPlatform.encodeProtocols(PROTOCOLS));
    }

    @Test
    public void thisJvmGetsTheJdk9Platform() {
        assertNull(AndroidHttpPlatform.buildIfSupported());
        assertNull(LegacyAndroidHttpPlatform.buildIfSupported());
        assertTrue(HttpPlatform.get() instanceof Jdk9HttpPlatform);
    }

    @Test
    public void chainIsCleanedToARootTheTrustManagerAccepts() throws Exception {
        KeyPair rootKeys = keys();
        KeyPair middleKeys = keys();
        KeyPair leafKeys = keys();
        KeyPair otherKeys = keys();
        X509Certificate root = cert("CN=root", "CN=root", rootKeys, rootKeys.getPrivate());
        X509Certificate middle = cert("CN=root", "CN=middle", middleKeys, rootKeys.getPrivate());
        X509Certificate leaf = cert("CN=middle", "CN=leaf", leafKeys, middleKeys.getPrivate());
        X509Certificate other = cert("CN=other", "CN=other", otherKeys, otherKeys.getPrivate());

        List<Certificate> sent = Arrays.asList(leaf, other, middle);
        CertChainCleaner cleaner = HttpPlatform.get().newCertificateChainCleaner(trusting(root));
        assertEquals(Arrays.asList(leaf, middle, root), cleaner.clean(sent, "leaf"));

        try {
            HttpPlatform.get().newCertificateChainCleaner(trusting(other)).clean(sent, "leaf");
            fail("chain to an untrusted root was accepted");
        } catch (SSLPeerUnverifiedException expected) {
            // The chain ends at a root the trust manager does not hold.
        }
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @SuppressWarnings("deprecation")
    private static X509Certificate cert(String issuer, String subject, KeyPair keys, PrivateKey signer) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(subject.hashCode() & 0xffff));
        generator.setIssuerDN(new X500Principal(issuer));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        return generator.generate(signer);
    }

    private static X509TrustManager trusting(X509Certificate root) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("root", root);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
