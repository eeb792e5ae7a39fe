/*
 * Describes one upload: its type, app id, name, grouped items and whether it may be uploaded.
 */
package unnamed;

import java.util.List;

public interface PayloadSource {
    byte getType();
    int getAppId();
    String getName();
    List<PayloadItem> getGroups();
    boolean hasUploadableData();
}
