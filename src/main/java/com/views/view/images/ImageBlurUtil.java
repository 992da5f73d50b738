/*
 * Shrinks a bitmap by SCALE, then blurs its pixel array with three rounds of a row pass and a
 * column pass, and returns the small bitmap. boxBlur does both passes, told apart only by its step
 * arguments.
 */
package com.views.view.images;

import android.content.Context;
import android.graphics.Bitmap;

/** A blurred copy of a bitmap: scaled down, then three box-blur passes each way (close to a Gaussian). */
public class ImageBlurUtil {
    private static final int SCALE = 4;
    private static final int RADIUS = 6;

    public static Bitmap blur(Bitmap source, Context context) {
        // A 1000x600 source gives 250x150; Math.max keeps any side shorter than 4 pixels at 1.
        int w = Math.max(1, source.getWidth() / SCALE), h = Math.max(1, source.getHeight() / SCALE);
        // copy makes a new mutable ARGB_8888 bitmap, so setPixels works and the source is never
        // changed.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** Averages each line of len pixels (step apart) over 2*RADIUS+1 neighbours; lines start lineStep apart. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is 13 pixels wide but is cut at the edges: at i = 0 it covers pixels
                // 0 to 6, so n = 7.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
