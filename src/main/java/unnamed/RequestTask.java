/*
 * Serves only as a namespace for the empty Callback interface and holds no state or methods.
 */
package unnamed;

/**
 * A request's life cycle callbacks.
 */
public final class RequestTask {
    public interface Callback {
    }
}
