/*
 * Supplies platform-specific network hooks for an OkHttp-based client: logging, leak reporting,
 * socket connect, trust-root lookup, certificate chain cleaning and TLS protocol negotiation. The
 * instance is picked once when the class loads, by trying the Android, legacy Android and JDK 9
 * implementations in turn and falling back to this class. This fallback's TLS hooks do nothing,
 * select no protocol and allow cleartext traffic. Callers reach the chosen instance through get().
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okio.Buffer;

/**
 * 与平台相关的网络功能，例如协议协商和证书链处理
 */
public class HttpPlatform {
  private static final HttpPlatform PLATFORM = findPlatform();

  private static final Logger LOGGER = Logger.getLogger(OkHttpClient.class.getName());

  public void log(int level, String message, Throwable t) {
    // Level 5 is the only value that maps to WARNING; every other level logs as INFO.
    Level logLevel = level == 5 ? Level.WARNING : Level.INFO;
    LOGGER.log(logLevel, message, t);
  }

  public static HttpPlatform get() {
    return PLATFORM;
  }

  public Object captureAllocationStack(String closeableName) {
    // Building a Throwable records the allocating stack, so it is done only when FINE logging is
    // on; otherwise the null makes logCloseableLeak add its hint.
    return LOGGER.isLoggable(Level.FINE) ? new Throwable(closeableName) : null;
  }

  public void logCloseableLeak(String message, Object allocationStackTrace) {
    if (allocationStackTrace == null) {
      message += " To see where this was allocated, set the OkHttpClient logger level to FINE: "
          + "Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
    }

    log(5, message, (Throwable) allocationStackTrace);
  }

  public static List<String> toStringList(List<Protocol> protocols) {
    List<String> result = new ArrayList<>(protocols.size());
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      // 跳过 HTTP_1_0
      if (protocol != Protocol.HTTP_1_0) result.add(protocol.toString());
    }
    return result;
  }

  public void connectSocket(Socket socket, InetSocketAddress address,
      int connectTimeout) throws IOException {
    socket.connect(address, connectTimeout);
  }

  public TrustedRootLookup newTrustRootIndex(X509TrustManager trustManager) {
    return new AcceptedIssuersLookup(trustManager.getAcceptedIssuers());
  }

  public CertChainCleaner newCertificateChainCleaner(X509TrustManager trustManager) {
    // The cleaner uses the trust manager's accepted issuers as its root index.
    return new DefaultCertChainCleaner(newTrustRootIndex(trustManager));
  }

  /**
   * 按优先级查找可用的平台实现，都不可用时使用默认的 {@link HttpPlatform}
   */
  private static HttpPlatform findPlatform() {
    HttpPlatform android = AndroidHttpPlatform.buildIfSupported();
    if (android != null) return android;

    LegacyAndroidHttpPlatform legacyAndroid = LegacyAndroidHttpPlatform.buildIfSupported();
    if (legacyAndroid != null) return legacyAndroid;

    HttpPlatform jdk9 = Jdk9HttpPlatform.buildIfSupported();
    if (jdk9 != null) return jdk9;

    return new HttpPlatform();
  }

  /**
   * 默认不支持协议选择，返回 null
   */
  public String getSelectedProtocol(SSLSocket socket) {
    return null;
  }

  /** 默认不做处理，由具体平台覆盖 */
  public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
  }

  /** 默认不做处理，由具体平台覆盖 */
  public void afterHandshake(SSLSocket sslSocket) {
  }

  public boolean isCleartextTrafficPermitted(String hostname) {
    return true;
  }

  static byte[] encodeProtocols(List<Protocol> protocols) {
    Buffer out = new Buffer();
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      if (protocol == Protocol.HTTP_1_0) continue;
      // Writes the length-prefixed ALPN wire form, with each name as one length byte followed by
      // its UTF-8 text; e.g. HTTP_1_1 and HTTP_2 become 8 "http/1.1" 2 "h2". HTTP_1_0 is skipped,
      // as in toStringList.
      out.writeByte(protocol.toString().length());
      out.writeUtf8(protocol.toString());
    }
    return out.readByteArray();
  }
}
