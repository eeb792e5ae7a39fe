/*
 * A property-file store fixed to sm_c.prop; the flag passed to the base class selects backup mode.
 */
package unnamed;

import android.content.Context;

public final class SmConfigStore extends PropertiesFile {
    SmConfigStore(Context context, boolean isBackupMode) {
        super(context, "sm_c.prop", isBackupMode);
    }
}
