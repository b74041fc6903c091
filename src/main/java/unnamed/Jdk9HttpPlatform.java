/*
 * Sets and reads the TLS application protocol (ALPN) through two methods looked up by reflection.
 * buildIfSupported looks both up and returns null when either is missing, so callers can try
 * another platform. configureTlsExtensions writes the protocol names into the socket's parameters.
 * getSelectedProtocol reads back the agreed protocol.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * JDK 9 and later: ALPN through SSLParameters.setApplicationProtocols and
 * SSLSocket.getApplicationProtocol.
 */
public class Jdk9HttpPlatform extends HttpPlatform {

    /**
     * Looked up once in buildIfSupported and reused for every socket.
     */
    private final Method setProtocolMethod;
    private final Method getProtocolMethod;

    Jdk9HttpPlatform(Method setProtocolMethod, Method getProtocolMethod) {
        this.setProtocolMethod = setProtocolMethod;
        this.getProtocolMethod = getProtocolMethod;
    }

    public static HttpPlatform buildIfSupported() {
        try {
            return new Jdk9HttpPlatform(
                    SSLParameters.class.getMethod("setApplicationProtocols", String[].class),
                    SSLSocket.class.getMethod("getApplicationProtocol"));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        try {
            SSLParameters parameters = sslSocket.getSSLParameters();
            // The array is cast to Object so that invoke passes it as the single argument rather
            // than spreading it as varargs.
            setProtocolMethod.invoke(parameters, (Object) toStringList(protocols).toArray(new String[0]));
            // getSSLParameters returns a copy, so it must be written back for the change to take
            // effect.
            sslSocket.setSSLParameters(parameters);
        } catch (ReflectiveOperationException e) {
            // A reflection failure after the method was found is treated as impossible and thrown
            // as an AssertionError.
            throw new AssertionError("failed to set SSL parameters", e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        try {
            String protocol = (String) getProtocolMethod.invoke(socket);
            // Null when no handshake has happened yet, empty when ALPN was not used.
            return protocol == null || protocol.isEmpty() ? null : protocol;
        } catch (ReflectiveOperationException e) {
            // A reflection failure reads as no protocol selected.
            return null;
        }
    }
}
