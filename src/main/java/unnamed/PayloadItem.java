/*
 * A named chunk of bytes for an upload; subclasses opt into encryption by overriding isEncrypted,
 * which returns false by default.
 */
package unnamed;

public abstract class PayloadItem {
    public abstract byte[] getData();

    public abstract String getName();

    protected boolean isEncrypted() {
        return false;
    }
}
