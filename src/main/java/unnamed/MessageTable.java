/*
 * FlatBuffers accessor over a little-endian buffer: readRoot locates the table from the root
 * offset, and each getter looks up its field's vtable slot, returning a default when the field is
 * absent.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MessageTable extends Table {

    public static MessageTable getRootAsMessageTable(ByteBuffer buffer) {
        return readRoot(buffer, new MessageTable());
    }

    public static MessageTable readRoot(ByteBuffer buffer, MessageTable table) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is relative to the current position, so position 0 holding 24 puts the
        // table at 24.
        int offset = buffer.getInt(buffer.position());
        return table.init(offset + buffer.position(), buffer);
    }

    public MessageTable init(int position, ByteBuffer buffer) {
        this.bb_pos = position;
        this.bb = buffer;
        return this;
    }

    public int getValue() {
        int offset = __offset(6);
        // __offset gives 0 for an absent field, so missing scalars read as 0 and a missing union
        // as null.
        if (offset != 0) {
            return this.bb.getInt(offset + this.bb_pos);
        }
        return 0;
    }

    public byte getFlag() {
        int offset = __offset(10);
        if (offset != 0) {
            return this.bb.get(offset + this.bb_pos);
        }
        return 0;
    }

    public Table getNested(Table table) {
        int offset = __offset(12);
        if (offset != 0) {
            return __union(table, offset);
        }
        return null;
    }
}
