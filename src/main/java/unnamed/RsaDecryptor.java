/*
 * Decrypts the given text with RSAUtils, using a private key held as a string constant.
 */
package unnamed;

import com.obraren.sceneadsdk.encode.RSAUtils;

/**
 * Rsa 解密
 */

public class RsaDecryptor implements NetEncoder {

    @Override
    public String convert(String encrypted) {
        return RSAUtils.decryptByPrivate(encrypted, "YOUR_RSA_PRIVATE_KEY");
    }
}
