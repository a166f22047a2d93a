package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

/** Base of the loaders of a binary resource: a subclass decodes the loaded buffer. */
public abstract class BinaryResourceLoader {
    protected final Context context;

    public BinaryResourceLoader(Context context) {
        this.context = context;
    }

    protected abstract Object decodeBuffer(ByteBuffer byteBuffer);
}
