/*
 * Reads catalog fields from a flat buffer only when they are asked for.
 */
package unnamed;

/**
 * The module catalog of a cloud answer: title, version and folders.
 */
public class CatalogSource extends TagSource {
    public String getTitle() {
        return text(0);
    }

    public int getVersion() {
        // A field offset of 0 means the field is absent, and the version then reads 0.
        int field = fieldOffset(6);
        return field == 0 ? 0 : buffer.getInt(offset + field);
    }

    public int getFolderCount() {
        return vectorLength(2);
    }

    public FolderSource getFolder(int index) {
        return element(2, index, new FolderSource());
    }
}
