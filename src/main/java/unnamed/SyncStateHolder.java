/*
 * Gives every caller of getState the same SyncState, built when the class loads.
 */
package unnamed;

public final class SyncStateHolder {
    private static final SyncState state = new SyncState();

    public static SyncState getState() {
        return state;
    }
}
