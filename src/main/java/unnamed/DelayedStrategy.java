/*
 * An EventExtras variant whose isDelayed override always reports true.
 */
package unnamed;

/**
 * The upload after the save is put off by a random delay.
 */
public final class DelayedStrategy extends EventExtras {
    @Override
    public boolean isDelayed() {
        return true;
    }
}
