package unnamed;

/**
 * Batches the events of a new install.
 */
public final class NewInstallStrategy extends EventExtras {
}
