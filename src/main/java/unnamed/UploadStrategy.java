/*
 * Builds an UploadBatch from the event store and an extra parcel.
 */
package unnamed;

/**
 * Picks the stored events one upload sends.
 */
public interface UploadStrategy {
    UploadBatch createBatch(EventParcel extra, EventStore store);
}
