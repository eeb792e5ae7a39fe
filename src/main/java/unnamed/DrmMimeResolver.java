/*
 * Asks the Android DRM framework for the original MIME type of a protected file, and returns the
 * given type unchanged when DRM cannot handle the path or throws; the client is released in every
 * case.
 */
package unnamed;

import android.content.Context;
import android.drm.DrmManagerClient;

public final class DrmMimeResolver {
    public static String resolveMimeType(Context context, String path, String mimeType) {
        DrmManagerClient drmManagerClient = new DrmManagerClient(context);
        try {
            if (drmManagerClient.canHandle(path, null)) {
                mimeType = drmManagerClient.getOriginalMimeType(path);
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } finally {
            drmManagerClient.release();
        }
        return mimeType;
    }
}
