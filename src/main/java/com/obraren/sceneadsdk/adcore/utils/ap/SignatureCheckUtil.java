/*
 * Checks the running app's signing certificate against an expected string. verifySignature hashes
 * the package's first signature with SHA-256 via getSignatureHash, which formats the digest
 * through toHexString as colon-separated uppercase hex. It then passes that text through
 * EncodeUtils.encode and compares the result with the caller's value. Any exception along the way
 * yields false.
 */
package com.obraren.sceneadsdk.adcore.utils.ap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.sceneadsdk.standard.StandardTracker;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SignatureCheckUtil {

    private static String getSignatureHash(Context context,
                                           EncodedType algorithm) throws Exception {

        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        // Only the first entry of the signatures array is hashed. Its raw bytes are parsed as an
        // X.509 certificate, and the certificate's encoded form is what gets digested.
        Signature signature = info.signatures[0];
        byte[] pubKey = signature.toByteArray();
        ByteArrayInputStream byteStream = new ByteArrayInputStream(pubKey);

        CertificateFactory factory = CertificateFactory.getInstance("X509");
        X509Certificate certificate = (X509Certificate) factory.generateCertificate(byteStream);

        MessageDigest digest = MessageDigest.getInstance(algorithm.type);
        byte[] newHash = digest.digest(certificate.getEncoded());

        return SignatureCheckUtil.toHexString(newHash);
    }

    private static String toHexString(byte[] hashCode) {

        final StringBuilder builder = new StringBuilder(hashCode.length * 2);

        for (int i = 0; i < hashCode.length; i++) {

            // Integer.toHexString sign-extends negative bytes: for example, -85 gives "ffffffab",
            // which the length > 2 branch trims to "ab". A small value such as 5 gives "5", which
            // is padded to "05".
            String hexStr = Integer.toHexString(hashCode[i]);
            int length = hexStr.length();

            if (length == 1) hexStr = "0" + hexStr;
            if (length > 2) hexStr = hexStr.substring(length - 2, length);

            builder.append(hexStr.toUpperCase());
            // Separators go only between bytes, so a 32-byte SHA-256 digest yields 95 characters
            // and an empty array yields an empty string.
            if (i < hashCode.length - 1) builder.append(':');

        }

        return builder.toString();
    }

    /**
     * 验证签名
     */
    public static boolean verifySignature(Context context, String sign) {
        // The tracking call comes before the argument check, so it runs even for a null or empty
        // sign, which then returns false without any hashing.
        StandardTracker.track(2);
        if (sign == null || sign.length() == 0) {
            LogUtils.logi(null, "请传入的签名");
            return false;
        }
        try {
            String resSign = getSignatureHash(context, EncodedType.SHA256);
            resSign = EncodeUtils.encode(resSign);

            boolean equals = TextUtils.equals(resSign, sign);
            return equals;

        } catch (Exception e) {
            return false;
        }
    }

    enum EncodedType {

        MD5("MD5"),
        SHA1("SHA1"),
        SHA256("SHA256");

        String type;

        EncodedType(String type) {
            this.type = type;
        }
    }

}
