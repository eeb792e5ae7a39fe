package unnamed;

/**
 * Batches the events of the day.
 */
public final class DailyStrategy extends EventExtras {
}
