/*
 * Shared helpers for the collage tests. photosIntent and pathIntent build the two kinds of start
 * Intent from solid-colour PNGs; open and recreate start the screen and wait for its photos,
 * linked by the static controller, so recreate needs an earlier open. touch, tap, press and click
 * feed input, and idle runs the main looper afterwards so results show at the next check; render
 * and contains read the outcome back as pixels.
 */
package com.evrabex.photo.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: hands photos to the collage screen the way the gallery does and waits for them to load. */
public final class CollageScreen {
    private CollageScreen() {
    }

    /**
     * PNG is lossless and ignores the quality value, so decoding gives back the exact colour the
     * pixel checks compare against.
     */
    public static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Registers one solid-colour photo per colour under MediaStore ids 1..n and returns the Intent naming them. */
    public static Intent photosIntent(int... colors) {
        // Ids start at 1, so colour i becomes MediaStore image i + 1; every image is 300 x 200 and
        // every orientation 0.
        long[] ids = new long[colors.length];
        for (int i = 0; i < colors.length; i++) {
            ids[i] = i + 1;
            byte[] data = png(colors[i], 300, 200);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]);
            // The supplier builds a new stream over the same bytes on each open, so a photo can be
            // read any number of times.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
        }
        return new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[colors.length]);
    }

    public static Intent pathIntent(int color) throws IOException {
        // Writes the photo to a temporary file and passes its path instead of MediaStore ids.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(color, 300, 200));
        }
        return new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("selected_image_path", file.getPath());
    }

    /** The controller of the screen open() started last. */
    public static ActivityController<CollageArtActivity> controller;

    /** Starts the screen and runs the main looper until the photos task has finished. */
    public static CollageArtActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        CollageArtActivity activity = controller.get();
        // Waits up to 500 × 10 ms for collageView, stopping early if the activity finishes; the
        // sleeps give background loading real time while idle delivers what it posts. If it never
        // appears, the activity is returned anyway.
        for (int i = 0; i < 500 && activity.collageView == null && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Lets the opening size animation finish, as it has before a user's first touch.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    /** Recreates the screen open() started, as a rotation does, and waits for its photos again. */
    public static CollageArtActivity recreate() throws InterruptedException {
        // Unlike open, there is no early exit for a finishing activity.
        CollageArtActivity activity = controller.recreate().get();
        for (int i = 0; i < 500 && activity.collageView == null; i++) {
            Thread.sleep(10);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(CollageArtActivity activity, int id) {
        press(activity.findViewById(id));
    }

    /** Clicks the view as a user can: only when it is shown (performClick alone ignores that). */
    public static void press(View view) {
        // performClick runs even on hidden views, so a hidden target is treated as a failure here.
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        view.performClick();
        idle();
    }

    public static Bitmap render(View view) {
        // Needs a laid-out view: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean contains(Bitmap bitmap, int color) {
        // Exact match on every fourth pixel both ways, so areas narrower than 4 px can be missed
        // and blended edge pixels never count.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends one touch event t ms from now to view: one pointer per x, y pair; pointer actions name pointer 1. */
    public static void touch(View view, long t, int action, float... xy) {
        // Pointer i gets id i; an odd trailing value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Pointer down and up carry the index of the pointer they concern in the bits from 8 up; 1
        // << 8 names pointer 1, the second finger.
        int a = action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP ? action | 1 << 8 : action;
        // t is added to the current uptime and used as both down and event time, so the
        // differences between t values set the gesture's timing.
        long at0 = SystemClock.uptimeMillis() + t;
        // The remaining arguments are meta state and button state 0, x and y precision 1, and
        // device id, edge flags, source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(at0, at0, a, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A tap at (x, y) starting at time t. */
    public static void tap(View view, long t, float x, float y) {
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        // Lifts 50 ms later at the same point, without a move between.
        touch(view, t + 50, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Draws the activity's whole window into a PNG file, as the start commands show the screen. */
    public static Bitmap writeWindow(android.app.Activity activity, File png) throws IOException {
        // Draws the decor view, so the whole window appears, and returns the bitmap so the caller
        // can check it without decoding the file.
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }

    /** Presses the shown Shop button of a screen's sticker panel, chooses the pack at position in the shop and hands its answer back; gives the shop's list. */
    public static ListAdapter shop(Activity screen, int position) {
        // The sticker panel must already be showing, since press refuses hidden buttons.
        press(screen.findViewById(R.id.btn_sticker_shop));
        // The shop is started for a result, so its Intent is taken from the shadow and built into
        // a ShopActivity; its result code and Intent are then handed back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, request.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
        // The shop's list is the single child of its content view; position is passed as the id
        // too.
        list.performItemClick(null, position, position);
        shadowOf(screen).receiveResult(request.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        idle();
        return list.getAdapter();
    }
}
