/*
 * Box-blurs a bitmap in place and lays a faint black tint over it, returning the same bitmap, or
 * null when the input is null or recycled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lanvavik.theme.utils.ImgUtils;

public final class BitmapBlur {
    public static Bitmap blur(Bitmap bitmap, int radius) {
        Bitmap result = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                result = applyBlur(bitmap, radius);
            } catch (Exception e) {
                // 忽略
            }
        }
        return result;
    }

    private static Bitmap applyBlur(Bitmap bitmap, int radius) {
        // A radius of zero or less falls back to 5.
        radius = radius <= 0 ? 5 : radius;
        try {
            ImgUtils.boxBlur(bitmap, radius);

            // A Canvas on an immutable bitmap throws, and the catch then returns the bitmap
            // without the tint.
            Canvas canvas = new Canvas(bitmap);
            int origColor = Color.argb(25, 0, 0, 0);
            canvas.drawARGB(
                    Color.alpha(origColor),
                    Color.red(origColor),
                    Color.green(origColor),
                    Color.blue(origColor)
            );
        } catch (Exception ignored) {
        }
        return bitmap;
    }
}
