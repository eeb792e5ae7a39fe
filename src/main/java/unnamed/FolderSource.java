/*
 * Reads a folder table on top of TagSource's helpers: the timestamp and size are fields 1 and 2
 * (vtable offsets 6 and 8) and read 0 when absent, and each getTag call builds a new TagSource.
 */
package unnamed;

/**
 * A folder of a cloud answer: a module's label, data timestamp, sync interval (s) and tags.
 */
public class FolderSource extends TagSource {
    public String getLabel() {
        return text(0);
    }

    public long getTimestamp() {
        int field = fieldOffset(6);
        return field == 0 ? 0L : buffer.getLong(offset + field);
    }

    public int getSize() {
        int field = fieldOffset(8);
        return field == 0 ? 0 : buffer.getInt(offset + field);
    }

    public int getTagCount() {
        return vectorLength(3);
    }

    public TagSource getTag(int index) {
        return element(3, index, new TagSource());
    }
}
