/*
 * Encrypts outgoing text with RSAUtils under a fixed public key held as a Base64 string, so only
 * the holder of the matching private key can read the result.
 */
package unnamed;

import com.obraren.sceneadsdk.encode.RSAUtils;

/**
 * Rsa 加密
 */

public class RsaEncryptor implements NetEncoder {

    @Override
    public String convert(String original) {
        return RSAUtils.encryptByPublic(original, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkCMZC8bvqvkhNkDVWiQwyuPerZ16GnuiZ3KE0doWGZhG16qA6BueGpYqNzzekzJjAcAhAjuUmcBKxHiFTB6Y3jJHTCzmibQHd/e9lNrWgfM5GaGzN3KaQHZirsCy9zmj0Aw0QTKNJ9Q9Zq63XsJoFFQ0icb8Nqf4oFIIgAjBck79gKW/WDYIMzTyYDPutmLARf4pSHOCUXunOVRieLn9LR4lAUFNJAaPFHzPLETXeLF2S2HyQTHKutvYvRX7BTjdOum2GI2fWROm/npMVZl/xxjk7aR/nYYEVF+cRM2PAnyBvcgHFRrTG6s+ho0s0ebcSCBPTo7RqlBrzS0xVbTksQIDAQAB");
    }
}
