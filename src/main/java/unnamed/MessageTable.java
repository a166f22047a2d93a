package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Table reader over a little-endian buffer. Fields whose offset is 0 return defaults.
 */
public final class MessageTable extends FlatTable {

    public static MessageTable getRootAsMessageTable(ByteBuffer buffer) {
        return readRoot(buffer, new MessageTable());
    }

    public static MessageTable readRoot(ByteBuffer buffer, MessageTable table) {
        // This changes the byte order of the caller's buffer.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is relative to the current position. Example: position 8 and stored
        // value 12 place the table at 20.
        int offset = buffer.getInt(buffer.position());
        return table.init(offset + buffer.position(), buffer);
    }

    public MessageTable init(int position, ByteBuffer buffer) {
        this.position = position;
        this.buffer = buffer;
        return this;
    }

    public int getValue() {
        int offset = fieldOffset(6);
        if (offset != 0) {
            return this.buffer.getInt(offset + this.position);
        }
        return 0;
    }

    public byte getFlag() {
        int offset = fieldOffset(10);
        if (offset != 0) {
            return this.buffer.get(offset + this.position);
        }
        return 0;
    }

    /**
     * Returns null when the field is absent.
     */
    public FlatTable getNested(FlatTable table) {
        int offset = fieldOffset(12);
        if (offset != 0) {
            return readUnion(table, offset);
        }
        return null;
    }
}
