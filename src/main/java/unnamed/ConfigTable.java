/*
 * Vtable offsets map to slots as 4 + 2 × slot: policy at slot 0, max events 1, percent 2, inner
 * event 3, extended basic 4, screen count 5.
 */
package unnamed;

/**
 * Config table read from a response. A missing field reads as 0 or false, so an old server
 * switches features off.
 */
public final class ConfigTable extends FlatTable {
    public final int getMaxEvents() {
        int offset = fieldOffset(6);
        // The local offset shadows the field, so the read is at this.offset plus the field's
        // offset.
        return offset != 0 ? buffer.getInt(offset + this.offset) : 0;
    }

    public final boolean isPolicyEnabled() {
        // Booleans are stored as a single byte.
        int offset = fieldOffset(4);
        // Any non-zero byte counts as true.
        return offset != 0 && buffer.get(offset + this.offset) != 0;
    }

    /**
     * A percentage, stored as a plain int with no range check here.
     */
    public final int getApproachPercent() {
        // No clamping is done, so a stored 150 is returned as 150.
        int offset = fieldOffset(8);
        return offset != 0 ? buffer.getInt(offset + this.offset) : 0;
    }

    public final boolean isInnerEventEnabled() {
        int offset = fieldOffset(10);
        return offset != 0 && buffer.get(offset + this.offset) != 0;
    }

    /**
     * This switch gates UploadPayload.hasUploadableData.
     */
    public final boolean isExtendedBasicEnabled() {
        int offset = fieldOffset(12);
        return offset != 0 && buffer.get(offset + this.offset) != 0;
    }

    public final boolean isScreenOnOffCountEnabled() {
        int offset = fieldOffset(14);
        return offset != 0 && buffer.get(offset + this.offset) != 0;
    }
}
