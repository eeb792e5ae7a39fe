/*
 * Wraps an ImageView with a ZoomAttacher and refits the image whenever a new drawable is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers and pans the zoomed image (ZoomAttacher).
 */
public class ZoomImageView extends ImageView {
    private final ZoomAttacher attacher;

    public ZoomImageView(Context context) {
        super(context);
        attacher = new ZoomAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This override can run from the superclass constructor before attacher is assigned, so
        // attacher is checked for null.
        if (attacher != null) {
            attacher.update();
        }
    }

    public void setOnPhotoTapListener(ZoomAttacher.OnTapListener listener) {
        attacher.setOnTapListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }
}
