/*
 * Checks SignatureCheckUtil.verifySignature against a package whose signing certificate is set
 * through Robolectric's package manager shadow. The expected value is Base64 over the
 * certificate's SHA-256 in colon-separated uppercase hex. The right string passes; an altered
 * string, an empty string and null all fail.
 */
package com.obraren.sceneadsdk.adcore.utils.ap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckUtilTest {

    /** A self-signed certificate (CN=link) standing for the app's signing certificate. */
    private static final String CERT = "MIIBdDCCARmgAwIBAgIUc/yyVN4jEzNbHZ9aMh7ECHQgSqAwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEbGluazAeFw0y"
            + "NjEyMTMwMzIwNDJaFw0zNjEyMTAwMzIwNDJaMA8xDTALBgNVBAMMBGxpbmswWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAT1mZpey5GlPNIvpU0V"
            + "4RxUhuYtdUY/LDde+oukwXXs+/RIjBsg2Ynz+zhmJiWzFrxF22KHvU1l4KKUxg46ZYSLo1MwUTAdBgNVHQ4EFgQUaS+870PogEm+BivPepgG8jcO"
            + "PV4wHwYDVR0jBBgwFoAUaS+870PogEm+BivPepgG8jcOPV4wDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAjEyofNvUpFPbYi/s"
            + "j1DG1WJKCXB+7tywQW0u4OWT+a8CIQC7WJl27n4Tdi9Z9tF2S/GNvZz6wtQya4axFyCE8clktg==";
    /** Base64 of "97:2D:D9:...:D7", the certificate's SHA-256 as `sha256sum` gives it. */
    private static final String SIGN = "OTc6MkQ6RDk6QkM6QTI6RTA6RDk6MEE6MTU6RTU6OUI6QjY6QTc6MzI6MUU6MTQ6NTI6MUM6M0I6NEI6QjI6M0Y6"
            + "ODQ6Q0Q6RTg6MzE6RDI6MUI6Mzg6Rjc6MkY6RDc=";

    @Test
    public void onlyTheEncodedHashOfTheOwnCertificatePasses() {
        Context context = RuntimeEnvironment.getApplication();
        // Replaces the signatures in this app's own package info, so verifySignature reads the
        // test certificate from the package manager.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};

        assertTrue(SignatureCheckUtil.verifySignature(context, SIGN));
        // Swapping every 'O' for 'Q' changes the Base64 and so the decoded hash text, which must
        // then not match.
        assertFalse(SignatureCheckUtil.verifySignature(context, SIGN.replace('O', 'Q')));
        // Empty and null inputs must give false, not an exception.
        assertFalse(SignatureCheckUtil.verifySignature(context, ""));
        assertFalse(SignatureCheckUtil.verifySignature(context, null));
    }
}
