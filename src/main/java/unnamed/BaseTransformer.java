/*
 * Base for page transformers: subclasses apply a transform in transformPage, and reset puts a page
 * back to the identity transform, setting its camera distance once per needsReset cycle.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public abstract class BaseTransformer {
    /**
     * Width times 2 to the power of density, e.g. 1080 px at density 2 gives 4320.
     */
    private static final float baseCameraDistance =
            (float) (Resources.getSystem().getDisplayMetrics().widthPixels *
                    Math.pow(2.0D, Resources.getSystem().getDisplayMetrics().density));
    /**
     * Width times density, e.g. 2160 for the same screen; reset uses it while cameraDistance is
     * still -1.
     */
    private static final float fallbackCameraDistance =
            Resources.getSystem().getDisplayMetrics().widthPixels *
                    Resources.getSystem().getDisplayMetrics().density;

    private int mode = -1;
    protected float cameraDistance = -1.0F;
    protected float customCameraDistance = -1.0F;
    boolean needsReset = true;

    public BaseTransformer() {
        mode = 1;
    }

    public abstract void transformPage(View view, float position, float offset, float offsetPixels);

    public final void reset(View view) {
        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        view.setPivotX(0.0F);
        view.setPivotY(0.0F);
        view.setRotation(0.0F);
        view.setRotationX(0.0F);
        view.setRotationY(0.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        if (needsReset) {
            needsReset = false;
            // Camera distance is set only on API 16 and above.
            if (Build.VERSION.SDK_INT > 15) {
                if (cameraDistance != -1.0F) {
                    view.setCameraDistance(cameraDistance);
                } else {
                    view.setCameraDistance(fallbackCameraDistance);
                }
            }
        }
    }

    protected final float getCameraDistance() {
        float distance;
        // -1 marks customCameraDistance as unset, in which case the base distance applies.
        if (customCameraDistance != -1.0F) {
            distance = customCameraDistance;
        } else {
            distance = baseCameraDistance;
        }

        return distance;
    }
}
