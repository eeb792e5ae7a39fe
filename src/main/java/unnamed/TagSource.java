/*
 * Reads a tag's three text fields from a flat binary table. The offset for slot n sits at vtable
 * entry 4 + 2n, and a zero offset means the field is absent, so that getter returns null.
 */
package unnamed;

/**
 * A tag of a cloud answer's folder: name, value and number (as text).
 */
public class TagSource extends FlatTable {
    String text(int slot) {
        int field = fieldOffset(4 + 2 * slot);
        return field == 0 ? null : readString(offset + field);
    }

    int vectorLength(int slot) {
        int field = fieldOffset(4 + 2 * slot);
        return field == 0 ? 0 : buffer.getInt(offset + field + buffer.getInt(offset + field));
    }

    <T extends FlatTable> T element(int slot, int index, T table) {
        int field = offset + fieldOffset(4 + 2 * slot);
        // The field holds a relative offset to the vector, whose 4-byte length is skipped before 4
        // bytes per element; index 2 sits 12 bytes past the vector start.
        int at = field + buffer.getInt(field) + 4 + 4 * index;
        // Each element stores an offset relative to its own position, and that offset leads to the
        // element's table.
        table.offset = at + buffer.getInt(at);
        table.buffer = buffer;
        return table;
    }

    public String getName() {
        return text(0);
    }

    public String getValue() {
        return text(1);
    }

    public String getNumber() {
        return text(2);
    }
}
