/*
 * Plugs ConfigPayload parsing into BinaryResourceLoader: decodeBuffer hands the buffer to
 * parsePayload, which a subclass can override, and returns its result to the base as an Object.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

public class ConfigPayloadLoader extends BinaryResourceLoader implements BinaryParser<ConfigPayload> {
    @Override
    protected Object decodeBuffer(ByteBuffer byteBuffer) {
        return parsePayload(byteBuffer);
    }

    public ConfigPayloadLoader(Context context) {
        super(context);
    }

    protected ConfigPayload parsePayload(ByteBuffer byteBuffer) {
        return ConfigPayload.fromByteBuffer(byteBuffer);
    }
}
