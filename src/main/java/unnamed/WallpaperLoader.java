/*
 * Draws the theme's default wallpaper into a half-screen bitmap off the main thread, and can give
 * a view a cross-fading blurred background. loadWallpaper runs on BackgroundExecutor, calls
 * getDefaultWallpaper to find the first item listed under a wallpapers tag in an XML resource, and
 * passes the bitmap to WallpaperCallback on that background thread. applyBlurBackground blurs on
 * the calling thread and then posts the drawable swap to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The wallpaper loader.
 */
public final class WallpaperLoader {

    Activity activity;
    private ResourceHelper resHelper;

    /**
     * Construct a WallpaperLoader.
     * @param activity the activity.
     */
    public WallpaperLoader(Activity activity) {
        this.activity = activity;
        resHelper = ResourceHelper.getInstance(activity.getApplicationContext());
    }

    /**
     * Get the first wallpaper listed in the theme's launcher XML, or a white drawable.
     * @param context the activity or context.
     */
    public final Drawable getDefaultWallpaper(Context context) {
        // A color of -1 is 0xFFFFFFFF, opaque white, returned when no wallpaper item is found or
        // parsing fails.
        final Drawable def = new ColorDrawable(-1);
        final Resources res = context.getResources();
        final String pkgName = resHelper.packageName;
        int resId = resHelper.resources.getIdentifier("apus_theme_launcher", "xml", pkgName);
        XmlResourceParser parser = res.getXml(resId);
        int eventType;
        boolean inWallpaperSection = false;
        String tag = null;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    // Once a wallpapers start tag is seen, the next item start tag is taken as the
                    // wallpaper.
                    if (tag.equals("wallpapers")) {
                        inWallpaperSection = true;
                    }
                    if (tag.equals("item") && inWallpaperSection) {
                        // The first attribute is read as "@" followed by a decimal resource id, so
                        // "@123" yields id 123.
                        String resStr = parser.getAttributeValue(0);
                        String resIdStr = resStr.substring(1);
                        int wallpaperId = Integer.parseInt(resIdStr);
                        return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
                                wallpaperId));
                    }
                }
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            // Runs on every path, including the early return from inside the loop.
            parser.close();
        }
        return def;
    }

    /**
     * Apply blur background.
     * @param view the background view.
     */
    public final void applyBlurBackground(final View view, Bitmap bitmap) {
        // The blur radius is 10 dp converted to pixels for the activity's density.
        final int bgBlurRadius = DensityUtils.dipToPx(activity, 10.0F);
        final Bitmap copy = Bitmap.createBitmap(bitmap);
        activity.getApplicationContext();
        Bitmap blurBitmap = BitmapBlur.blur(bitmap, bgBlurRadius);
        final BitmapDrawable blurred = new BitmapDrawable(blurBitmap);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Fades from the unblurred copy to the blurred drawable. Its timing fields are set
                // before invalidateSelf so that the first draw starts from the beginning.
                CrossFadeDrawable drawable = new CrossFadeDrawable(
                        new BitmapDrawable(copy), blurred);
                drawable.duration = 23;
                drawable.state = 0;
                drawable.elapsed = 0;
                drawable.invalidateSelf();
                view.setBackgroundDrawable(drawable);
            }
        });
    }

    /**
     * Load the wallpaper for this activity.
     * @param callback WallpaperCallback after the wallpaper loaded.
     */
    public final void loadWallpaper(final WallpaperCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // The bitmap is half the screen size, for example 540x960 on a 1080x1920 display.
                // It is filled white before drawing, and the wallpaper is stretched to fill it.
                int w = activity.getResources().getDisplayMetrics().widthPixels;
                int h = activity.getResources().getDisplayMetrics().heightPixels;
                Drawable wallpaper = getDefaultWallpaper(activity);
                w /= 2;
                h /= 2;
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(bitmap);
                wallpaper.setDither(true);
                c.drawColor(0xFFFFFFFF);
                wallpaper.setBounds(0, 0, w, h);
                wallpaper.draw(c);
                // The callback is optional and runs on the executor thread, so any view update
                // must be posted to the UI thread.
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }

    /**
     * The callback interface after loading wallpaper for theme.
     */
    public interface WallpaperCallback {
        /**
         * Wallpaper loaded.
         * @param bitmap the wallpaper drawn at half the screen size.
         */
        void onLoaded(Bitmap bitmap);
    }
}
