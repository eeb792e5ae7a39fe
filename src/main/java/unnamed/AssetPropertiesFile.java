/*
 * Builds a PropertiesFile for the given asset name, with useAsset set to true.
 */
package unnamed;

import android.content.Context;

public final class AssetPropertiesFile extends PropertiesFile {

    public AssetPropertiesFile(Context context, String assetName) {
        super(context, assetName, true);
    }

}
