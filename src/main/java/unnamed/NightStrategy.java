package unnamed;

/**
 * Batches the events of the hour before midnight.
 */
public final class NightStrategy extends EventExtras {
}
