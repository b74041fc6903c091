/*
 * Looks up the platform's OpenSSL socket class on Android by one of two class names, then sets up
 * TLS on its sockets by reflection. buildIfSupported gives null off Android or when neither class
 * loads. configureTlsExtensions turns on session tickets and SNI when a hostname is given, then
 * passes the ALPN list. getSelectedProtocol reads the negotiated protocol back. Sockets of any
 * other class are left untouched and give null.
 */
package unnamed;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * Android before 10: session tickets, SNI and ALPN through the methods of the platform's Conscrypt
 * socket class.
 */
public class LegacyAndroidHttpPlatform extends HttpPlatform {

    private final Class<?> sslSocketClass;

    LegacyAndroidHttpPlatform(Class<?> sslSocketClass) {
        this.sslSocketClass = sslSocketClass;
    }

    public static LegacyAndroidHttpPlatform buildIfSupported() {
        if (!AndroidHttpPlatform.isAndroid()) {
            return null;
        }
        // The newer package name is tried first; the first class that loads wins, and a missing
        // class moves on to the next name.
        for (String name : new String[]{"com.android.org.conscrypt.OpenSSLSocketImpl",
                "org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl"}) {
            try {
                return new LegacyAndroidHttpPlatform(Class.forName(name));
            } catch (ClassNotFoundException ignored) {
                // Try the older name.
            }
        }
        return null;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        // Only sockets of the looked-up class have these methods, so any other socket silently
        // gets no extensions.
        if (!sslSocketClass.isInstance(sslSocket)) {
            return;
        }
        try {
            // Session tickets and the server name need a hostname; ALPN is set either way.
            if (hostname != null) {
                sslSocketClass.getMethod("setUseSessionTickets", boolean.class).invoke(sslSocket, true);
                sslSocketClass.getMethod("setHostname", String.class).invoke(sslSocket, hostname);
            }
            // The (Object) cast passes the byte array as one argument instead of letting varargs
            // spread it.
            sslSocketClass.getMethod("setAlpnProtocols", byte[].class).invoke(sslSocket, (Object) encodeProtocols(protocols));
        } catch (ReflectiveOperationException e) {
            // A missing method or failed call is logged at level 5, and the socket carries on
            // without these extensions.
            log(5, "Unable to configure TLS extensions", e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        if (!sslSocketClass.isInstance(socket)) {
            return null;
        }
        try {
            Method method = sslSocketClass.getMethod("getAlpnSelectedProtocol");
            byte[] alpnResult = (byte[]) method.invoke(socket);
            // A null result gives null; otherwise the bytes are read as UTF-8, e.g. "h2".
            return alpnResult != null ? new String(alpnResult, StandardCharsets.UTF_8) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
