package unnamed;

import android.net.ssl.SSLSockets;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * Android 10 and later: session tickets and ALPN through the platform's public TLS API, cleartext
 * by the app's network security policy.
 */
public class AndroidHttpPlatform extends HttpPlatform {

    /** Whether this runs on Android's runtime (not a desktop JVM that merely has Android classes). */
    static boolean isAndroid() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    public static HttpPlatform buildIfSupported() {
        // Returns null off Android or below Android 10 (Q).
        return isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new AndroidHttpPlatform() : null;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        // A socket the platform API doesn't support gets no session tickets and no ALPN.
        if (!SSLSockets.isSupportedSocket(sslSocket)) {
            return;
        }
        SSLSockets.setUseSessionTickets(sslSocket, true);
        SSLParameters parameters = sslSocket.getSSLParameters();
        // Protocols are offered in the order of the list.
        parameters.setApplicationProtocols(toStringList(protocols).toArray(new String[0]));
        // getSSLParameters returns a copy, so the change only takes effect once it is set back.
        sslSocket.setSSLParameters(parameters);
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        String protocol = socket.getApplicationProtocol();
        // Null before a handshake, empty when ALPN was not used. Both become null.
        return protocol == null || protocol.isEmpty() ? null : protocol;
    }

    @Override
    public boolean isCleartextTrafficPermitted(String hostname) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
