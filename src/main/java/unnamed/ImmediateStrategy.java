/*
 * Event extras variant that differs only in reporting isImmediate as true.
 */
package unnamed;

/**
 * Saves the event at once.
 */
public final class ImmediateStrategy extends EventExtras {
    @Override
    public boolean isImmediate() {
        return true;
    }
}
