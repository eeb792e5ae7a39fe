/*
 * Box-blurs a bitmap with a separable filter. One pass averages each pixel with its neighbours
 * along rows into a scratch array. A second pass averages that result along columns back into the
 * original array, which is then written into the bitmap.
 */
package com.lanvavik.theme.utils;

import android.graphics.Bitmap;

public final class ImgUtils {
    /**
     * Blurs a mutable bitmap in place with a box of the given radius, across then down.
     */
    public static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // For rows, each line has length w, neighbours are 1 apart and lines are w apart; the
        // column pass swaps these values.
        blur(pixels, out, w, h, radius, 1, w);
        blur(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // Blurs each of `lines` lines of `length` pixels; step is the distance between neighbours.
    private static void blur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near an edge the window is clipped rather than padded, so n shrinks. With radius
                // 2 at i 0 it covers k 0 to 2, and n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
