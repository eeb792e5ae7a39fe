/*
 * Glide bitmap transformation that draws the source into a square sized by its shorter side, with
 * corners rounded to a fifth of that side, reusing a pooled bitmap when one is free.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops an app icon to a square with rounded corners.
 */
public final class IconTransformation extends BitmapTransformation {
    public IconTransformation(Activity activity) {
        super(Glide.get(activity).getBitmapPool());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The shorter side sets the square: a 120x96 icon gives 96x96, and since the shader starts
        // at the source's top-left, the rightmost 24 columns are cut off.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The pool may return null, in which case a fresh bitmap is created.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A side of 96 gives a corner radius of 19.2 px.
        float radius = size / 5f;
        new Canvas(result).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys, so it has to change whenever the drawing changes.
        return "unnamed.IconTransformation";
    }
}
