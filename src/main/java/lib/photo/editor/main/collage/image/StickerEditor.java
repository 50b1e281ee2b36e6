/*
 * Builds a small blurred copy of a photo for the collage background. applyBlur first recycles the
 * previous result. It then scales the source into a bitmap no more than 256 px on a side and runs
 * three rounds of boxBlur, each a horizontal then a vertical pass over one shared pixel array. The
 * blurred bitmap stays owned by this object: the next applyBlur or release() recycles it, so a
 * caller must stop drawing a returned bitmap before either call.
 */
package lib.photo.editor.main.collage.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Arrays;

/** Blurs a photo for the collage background; the last result is kept until the next blur or release(). */
public class StickerEditor {
    private Bitmap result;
    /**
     * Radius of the last applyBlur call, 0 until one happens.
     */
    private int level;

    /** A copy of source at most 256 px on its longer side, box-blurred three times with the given radius. */
    public Bitmap applyBlur(Context context, Bitmap source, int radius) {
        release();
        level = radius;
        // Fits the longer side into 256 px but never enlarges. A 1024×768 source gives k 0.25 and
        // a 256×192 result, while a 200×100 source gives k 1 and keeps its size.
        float k = Math.min(1f, 256f / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, Math.round(source.getWidth() * k));
        int h = Math.max(1, Math.round(source.getHeight() * k));
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less skips blurring and leaves only the scaled copy. Three box passes
        // in each direction approach a Gaussian blur.
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            // This call walks rows: step 1, with each next row w apart. The second call walks
            // columns: step w, with each next column 1 apart, and n and count swapped.
            boxBlur(pixels, w, h, radius, 1, w);
            boxBlur(pixels, h, w, radius, w, 1);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its radius neighbours along count lines of length n (pixels step apart, lines stride apart). */
    private static void boxBlur(int[] pixels, int n, int count, int radius, int step, int stride) {
        // The line is copied out first because pixels are overwritten in place while the sliding
        // window still needs the unblurred values.
        int[] line = new int[n];
        int[] sum = new int[4];
        int size = 2 * radius + 1;
        for (int l = 0; l < count; l++) {
            int start = l * stride;
            for (int i = 0; i < n; i++) {
                line[i] = pixels[start + i * step];
            }
            Arrays.fill(sum, 0);
            // Seeds the window for pixel 0, repeating the edge pixel. With radius 2 it sums
            // line[0] three times plus line[1] and line[2].
            for (int i = -radius; i <= radius; i++) {
                add(sum, line[Math.max(0, Math.min(n - 1, i))], 1);
            }
            for (int i = 0; i < n; i++) {
                // Each channel sum is at most 255 times size, so integer division gives 0..255 and
                // the four shifted bytes never overlap.
                pixels[start + i * step] = sum[0] / size << 24 | sum[1] / size << 16 | sum[2] / size << 8 | sum[3] / size;
                // Slides the window one step: the pixel radius+1 ahead enters and the one radius
                // behind leaves, both clamped to the line's ends.
                add(sum, line[Math.min(n - 1, i + radius + 1)], 1);
                add(sum, line[Math.max(0, i - radius)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            // c from 0 to 3 picks alpha, red, green and blue from an ARGB int; a sign of 1 adds a
            // pixel and -1 removes it.
            sum[c] += sign * (color >>> (24 - 8 * c) & 255);
        }
    }

    public int getBlurLevel() {
        return level;
    }

    public void release() {
        if (result != null) {
            result.recycle();
            result = null;
        }
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height);
    }
}
