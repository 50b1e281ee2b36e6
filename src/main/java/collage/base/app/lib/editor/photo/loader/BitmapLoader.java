/*
 * Decodes bitmaps from resources or files in two passes: one reads only the size, sample picks a
 * power-of-two reduction, and the second decodes the pixels. The decode-prefixed methods only
 * forward to the load ones.
 */
package collage.base.app.lib.editor.photo.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes sticker bitmaps; a positive maxSize halves the bitmap until neither side exceeds it,
 * -1 keeps the full size. Gives null when the image cannot be decoded.
 */
public class BitmapLoader {
    public static Bitmap loadFromResource(Context context, int resId, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        sample(options, maxSize);
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap loadFromFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        sample(options, maxSize);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Context context, int resId, int maxSize) {
        return loadFromResource(context, resId, maxSize);
    }

    public static Bitmap decodeFile(String path, int maxSize) {
        return loadFromFile(path, maxSize);
    }

    private static void sample(BitmapFactory.Options options, int maxSize) {
        // Turned off here so the second pass decodes the pixels instead of returning only the
        // bounds again.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 4000x3000 image with maxSize 1000 goes 1, 2, 4; at 4 the long side is 1000,
        // so it decodes at 1000x750. A maxSize of 0 or below keeps 1.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
    }
}
