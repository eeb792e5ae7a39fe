/*
 * Turns a page about its vertical axis by -90 degrees per unit of position (0.5 gives -45), hinged
 * at its left edge for negative positions and at x = offset otherwise, and clears every other
 * transform.
 */
package unnamed;

import android.view.View;

public final class RotateYTransformer extends BaseTransformer {
    @Override
    public void transformPage(View view, float position, float offset, float offsetPixels) {
        float rotate = -90 * position;
        view.setPivotX(position < 0f ? 0f : offset);
        view.setPivotY(offsetPixels / 2f);
        view.setRotationY(rotate);
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setCameraDistance(getCameraDistance());
    }
}
