/*
 * Static helpers for the collage screen. Photo loading reads the bounds first, picks a
 * power-of-two sampleSize from them and decodes again. loadPhotoBitmap then turns the result
 * upright with rotateBitmap, which recycles its input. computeMaxSide scales the limit from
 * getMaxSize by the photo count, and the blur conversions pair with BlurMath.
 */
package module.photo.editor.collage.lib.image;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import collage.base.app.lib.editor.photo.loader.BitmapLoader;
import frames.core.lib.display.ScreenUtils;
import lib.photo.editor.main.collage.filter.BlurMath;

/** Static helpers of the collage screen: photo decoding, rotation, sizes and small UI touches. */
public class ImageUtils {
    private static final int SEEK_BAR_COLOR = 0xFF2196F3;

    public static void init(Context context) {
        // Caches the display width in pixels in ScreenUtils as it is at the time of this call.
        ScreenUtils.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Called after every click on the screen; nothing in this app reacts to it. */
    public static void handleAction(Context context) {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Tints the seek bar's progress and thumb in the app's accent colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        seekBar.setProgressTintList(ColorStateList.valueOf(SEEK_BAR_COLOR));
        seekBar.setThumbTintList(ColorStateList.valueOf(SEEK_BAR_COLOR));
    }

    /** Sticker blur radius (0..25) to its seek bar progress (0..100); BlurMath.toRadius goes back. */
    public static int toProgress(int radius) {
        // Radius 5 gives progress 20, which BlurMath.toRadius maps back to 5.0.
        return radius * 4;
    }

    public static int getBlurProgress(int radius) {
        return toProgress(radius);
    }

    public static float progressToRadius(int progress) {
        // Progress that is not a multiple of four gives a fractional radius: 21 gives 5.25.
        return BlurMath.toRadius(progress);
    }

    /** Called when the frame editor's overlay changes; nothing in this app reacts to it. */
    public static void notifyChanged(Context context) {
    }

    /** The largest side, in pixels, of a bitmap the app may build: limit, or less when memory is short. */
    public static int getMaxSize(Context context, float limit) {
        // Eight bytes per pixel leaves room for a copy of an ARGB bitmap of that size.
        return (int) Math.min(limit, Math.sqrt(Runtime.getRuntime().maxMemory() / 8.0));
    }

    /**
     * The longest side each of photoCount photos is decoded to, so that together they take about
     * the memory of three photos of maxSize.
     */
    public static int computeMaxSide(Context context, int photoCount, float maxSize) {
        // getMaxSize takes the smaller of the limit and the square root of an eighth of the heap,
        // so a 256 MiB heap allows about 5792 and a limit of 4096 stands. That cap is then scaled
        // by the square root of 3 over photoCount, so pixel area scales as 3 over photoCount.
        // Twelve photos get 2048 each, a quarter of the area, and one photo gets 7094.
        return (int) (getMaxSize(context, maxSize) * Math.sqrt(3.0 / photoCount));
    }

    /** Decodes the MediaStore photo with that id, reduced towards maxSide (see sampleSize), and turns it upright. */
    public static Bitmap loadPhotoBitmap(Context context, long mediaStoreId, int orientation, int maxSide, boolean hasBorder) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreId);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels, so the
            // sample size can be chosen from them.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, maxSide);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // The stream is opened again because the bounds pass has consumed the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A photo the decoder can't read gives null. Otherwise the decoded bitmap is rotated,
            // and when it turns, the original is recycled in favour of the rotated copy.
            return bitmap == null ? null : rotateBitmap(bitmap, orientation);
        } catch (IOException e) {
            // Any failure to open or read the content, including a missing item, returns null.
            return null;
        }
    }

    /** Decodes the image file, reduced towards maxSide (see sampleSize). */
    public static Bitmap decodeFilePath(String path, int maxSide, boolean hasBorder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Same two-pass decode as loadPhotoBitmap but from a file path and without rotation; an
        // unreadable file gives null.
        options.inSampleSize = sampleSize(options, maxSide);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the image file halved until neither side exceeds maxSize (0 or less: full size). */
    public static Bitmap decodeSampled(String path, int maxSize) {
        return BitmapLoader.loadFromFile(path, maxSize);
    }

    /** The clockwise turn, in degrees, that the file's EXIF orientation asks for; without a path it cannot be read. */
    public static int getRotation(String path) throws IOException {
        if (path == null) {
            throw new FileNotFoundException("no file path to read the orientation from");
        }
        // Flipped and transposed orientations, and a missing tag, all give 0.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The largest power of two that keeps the longer side at least maxSide. */
    private static int sampleSize(BitmapFactory.Options bounds, int maxSide) {
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Doubling stops before the longer side would drop under maxSide. Side 4000 with maxSide
        // 1000 gives 4, a 1000 px result. Side 1999 gives 1, so a decoded side can reach nearly
        // twice maxSide.
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Turns the bitmap clockwise by orientation degrees; the source is recycled when a new bitmap is made. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // Any multiple of 360, negative ones included, returns the same bitmap untouched and
        // unrecycled.
        if (orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled only when a new bitmap came back, so the returned bitmap is never
        // recycled here; callers must not touch the source afterwards.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Same as rotateBitmap, including recycling the source.
        return rotateBitmap(bitmap, degrees);
    }

    /** Direction of (x, y) seen from (cx, cy), in degrees, growing clockwise on screen as Matrix rotations do. */
    public static float getAngle(float x, float y, float cx, float cy) {
        // The result lies in -180..180: a point straight right gives 0, straight below gives 90
        // and straight left 180.
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }
}
