/*
 * Combines three matrices: a fit matrix set by update, a user zoom-and-pan matrix changed by the
 * scale and scroll detectors, and their product, which is set on the view. Every change goes
 * through apply, which first shifts the user matrix so the image covers the view or sits centered
 * in it. Layout changes and new drawables reset the zoom through update.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView two-finger zoom, panning of the zoomed image and a tap callback. The image
 * starts fitted to the view; its scale stays between 1 and MAX_SCALE times that fit.
 */
public final class ZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    public interface OnTapListener {
        void onPhotoTap();
    }

    static final float MAX_SCALE = 3.0F;

    private final ImageView imageView;
    /**
     * baseMatrix fits the drawable, suppMatrix holds the user's zoom and pan, and drawMatrix is
     * base followed by supp.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnTapListener tapListener;

    public ZoomAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix takes effect only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The result is clamped: at scale 2.5, a factor of 1.5 would give 3.75, so target
                // becomes 3 and the applied factor becomes 1.2.
                float target = Math.max(1F, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // During a pinch, focus movement is left to the scale step, so the image is not
                // also panned.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the distance scrolled, which runs opposite to the finger's motion,
                // hence the negation.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onPhotoTap();
                }
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public float getScale() {
        // Only suppMatrix is read, so 1 means the fitted size; the x scale stands for both axes
        // because all scaling is uniform.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed image keeps the gesture, so the pager turns only an unzoomed page.
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1F || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        update();
    }

    /**
     * Fits the drawable to the view again and drops any zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable, or with zero sizes, the fit stays the identity.
        if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    // Keeps the image over the view: an edge may not move inside while the image is larger.
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            suppMatrix.postTranslate(correction(rect.left, rect.right, imageView.getWidth()),
                    correction(rect.top, rect.bottom, imageView.getHeight()));
        }
        // The correction changed suppMatrix, so drawMatrix is rebuilt from it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, int size) {
        // An image no larger than the view is centered: size 1000, start 100 and end 700 give 100,
        // which moves it to 200..800.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // A larger image with a gap before its start moves back by start. With a gap after its
        // end, for example end 900 in 1000, it moves forward by 100.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
