/*
 * Decodes a cloud response buffer into ResponseData by reading the code, the type and an optional
 * catalog from the root table.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a cloud answer: root {0: code, 1: catalog, 2: type}.
 */
public final class CloudResponseParser extends FlatBufferParser<ResponseData> {
    public CloudResponseParser(Context context) {
        super(context);
    }

    @Override
    public ResponseData decode(ByteBuffer buffer) {
        // FlatBuffers data is little-endian. The order is changed on the caller's buffer itself.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        TagSource root = new TagSource();
        root.buffer = buffer;
        // The root table's position is the offset stored at the buffer's current position, added
        // to that position.
        root.offset = buffer.position() + buffer.getInt(buffer.position());
        ResponseData data = new ResponseData();
        // Vtable offsets 4, 6 and 8 are slots 0, 1 and 2 (4 + 2 × slot). An absent field reads as
        // 0, or leaves catalog null.
        int code = root.fieldOffset(4);
        data.code = code == 0 ? 0 : buffer.getInt(root.offset + code);
        int type = root.fieldOffset(8);
        data.type = type == 0 ? 0 : buffer.getInt(root.offset + type);
        if (root.fieldOffset(6) != 0) {
            data.catalog = new Catalog((CatalogSource) root.getTable(new CatalogSource(), root.fieldOffset(6)));
        }
        return data;
    }
}
