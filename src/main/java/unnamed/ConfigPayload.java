package unnamed;

import java.nio.ByteBuffer;

/** A config payload as ConfigPayloadLoader decodes it: the bytes of its buffer. */
public class ConfigPayload {
    private final byte[] data;

    private ConfigPayload(byte[] data) {
        this.data = data;
    }

    public static ConfigPayload fromByteBuffer(ByteBuffer byteBuffer) {
        byte[] data = new byte[byteBuffer.remaining()];
        byteBuffer.duplicate().get(data);
        return new ConfigPayload(data);
    }
}
