/*
 * Request base that encodes every request body with a RsaEncryptor and supplies no decoder, so
 * replies are parsed as received.
 */
package unnamed;

public class DefaultNetRequest<T> extends BaseNetRequest<T> {
    private NetEncoder encoder;

    public DefaultNetRequest() {
        encoder = new RsaEncryptor();
    }

    @Override
    protected NetEncoder getEncoder() {
        return encoder;
    }

    @Override
    protected NetEncoder getDecoder() {
        return null;
    }
}
