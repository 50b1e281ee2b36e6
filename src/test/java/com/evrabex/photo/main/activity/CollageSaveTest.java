/*
 * Tests saving, sharing, discarding and restoring the collage. The save test adds a text, a
 * sticker and a pen stroke, presses save, and polls until the screen starts the share screen for a
 * result, carrying the saved file's path under "KEY_CHOOSE". It decodes that file to check each
 * layer was drawn, waits for the media scan recorded by MediaProvider, then builds
 * SaveAndShareActivity from the same Intent and checks its preview and its send Intent. waitFor
 * polls with real sleeps between main looper runs, since the work is asynchronous.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageScreen.click;
import static com.evrabex.photo.main.activity.CollageScreen.idle;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.photo.kit.collage.canvas.image.storage.StorageUtils;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollageSaveTest {
    /**
     * Opaque amber, used both to find the amber swatch in the text editor by its background and to
     * look for the text in the saved image.
     */
    static final int AMBER = 0xFFFFC107;

    /** Stands in for the system's media provider: notes each file it is asked to scan. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance Robolectric creates has recorded;
         * the copy-on-write list lets the test poll it while calls may still be adding to it.
         */
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the argument of every call whatever the method name; the test expects the
            // saved file's path there.
            scanned.add(arg);
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void saveWritesTheWholeCollageScansItAndTheShareScreenSharesIt() throws Exception {
        CollageArtActivity activity = CollageScreen.open(photosIntent(Color.RED, Color.BLUE));
        // Registers MediaProvider under the authority "media", the one MediaStore uses, so the
        // save's scan request reaches call().
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        addTextAndSticker(activity);
        click(activity, R.id.button_mirror_pen);
        View layer = CollageArtActivity.getDrawingLayer(activity);
        // The constants are DOWN 0, MOVE 2 and UP 1, so the stroke runs through x = 240, 280 and
        // then 260 at y = 300, each event handled before the next.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 240 + 20 * action, 300, 0));
            idle();
        }
        click(activity, R.id.button_save_collage_image);
        // Saving finishes asynchronously, so the started activity is polled for rather than read
        // once.
        ShadowActivity.IntentForResult started = waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1543, started.requestCode);
        String path = started.intent.getStringExtra("KEY_CHOOSE");
        // getSaveDirectory ends with a separator, so the file's parent plus one separator must
        // equal it exactly.
        assertEquals(StorageUtils.getSaveDirectory(activity), new File(path).getParent() + File.separator);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(1500, saved.getWidth());
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_1);
        // Cells, the white background between them, the text, the sticker and the half-opaque red pen stroke over blue.
        for (int color : new int[] {Color.RED, Color.BLUE, Color.WHITE, AMBER, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), 0xFFCC0033}) {
            // Each colour must appear somewhere within hasNear's tolerance; the hex string names
            // the colour that failed.
            assertTrue(Integer.toHexString(color), hasNear(saved, color));
        }
        // The scan is polled as well, and its first recorded argument must be the saved path.
        assertEquals(path, waitFor(() -> MediaProvider.scanned.isEmpty() ? null : MediaProvider.scanned.get(0)));

        ActivityController<SaveAndShareActivity> share = Robolectric.buildActivity(SaveAndShareActivity.class, started.intent).setup();
        // The share screen's content holds one ViewGroup whose child 0 is the preview image and
        // child 1 the share button.
        ViewGroup root = (ViewGroup) ((ViewGroup) share.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1500, ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        press(root.getChildAt(1));
        // Share must start ACTION_SEND of image/jpeg with a file Uri of the saved path as the
        // stream.
        Intent send = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cancelAndBackAskBeforeDiscardingTheEdit() throws Exception {
        CollageArtActivity activity = CollageScreen.open(photosIntent(Color.RED, Color.BLUE));
        click(activity, R.id.button_cancel_collage_image);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.discard_unsave_change), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative answer closes the dialog and leaves the activity running.
        press(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Two back presses follow; the dialog shown last is confirmed, and only that positive
        // answer finishes the activity.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textsStickersAndPhotosComeBackWhenTheScreenIsRecreated() throws Exception {
        // Built directly rather than through open(), so CollageScreen.controller is left alone and
        // waitForPhotos does the waiting.
        ActivityController<CollageArtActivity> controller = Robolectric.buildActivity(
                CollageArtActivity.class, photosIntent(Color.RED, Color.BLUE)).setup();
        addTextAndSticker(waitForPhotos(controller.get()));
        // recreate() destroys and rebuilds the activity as a configuration change does; the text
        // with "Hi" must come back first, the sticker overlay second, and both photos.
        CollageArtActivity recreated = waitForPhotos(controller.recreate().get());
        ViewGroup frame = recreated.stickerContainer;
        assertEquals(2, frame.getChildCount());
        assertEquals("Hi", ((DecorateView) frame.getChildAt(0)).getTextData().text);
        assertTrue(frame.getChildAt(1) instanceof FrameOverlayView);
        assertEquals(2, recreated.collageView.groupList.get(0).pieces.length);
        assertTrue(CollageScreen.contains(CollageScreen.render(recreated.collageView), Color.BLUE));
    }

    @Test
    public void sharingWithNoAppToShareWithSaysSo() {
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException instead of being recorded, which gives the share press no app
        // to send to.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent().putExtra("KEY_CHOOSE", "/nowhere/1.jpg")).setup().get();
        press(((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        assertEquals(share.getString(R.string.save_image_lib_no_email_app), ShadowToast.getTextOfLatestToast());
    }

    /** Types "Hi" in amber in the text editor and taps the first sticker of the sticker panel. */
    private static void addTextAndSticker(CollageArtActivity activity) {
        // Works through visible controls only: find picks the EditText, the amber swatch by its
        // ColorDrawable background and the OK button by its label, and press fails on any hidden
        // one.
        click(activity, R.id.button_mirror_text);
        View editor = activity.findViewById(R.id.collage_text_view_fragment_container);
        ((EditText) find(editor, v -> v instanceof EditText)).setText("Hi");
        press(find(editor, v -> v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == AMBER));
        press(find(editor, v -> v instanceof Button && ((Button) v).getText().equals(activity.getString(android.R.string.ok))));
        click(activity, R.id.button_mirror_sticker);
        ((GridView) find(activity.findViewById(R.id.fml_collage_sticker_shop_container), v -> v instanceof GridView)).performItemClick(null, 0, 0);
        idle();
        // Moved off the text, which also starts in the middle.
        CollageStickerTest.swipe(activity.stickerContainer.getChildAt(1), 160, 235, 160, 330);
    }

    /**
     * Depth-first search that tries a view's children before the view itself, so the deepest match
     * in child order wins; a matching ViewGroup is returned only if none of its descendants match,
     * and null when nothing does.
     */
    private static View find(View view, Predicate<View> test) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return test.test(view) ? view : null;
    }

    private static CollageArtActivity waitForPhotos(CollageArtActivity activity) throws InterruptedException {
        // collageView is set once the photos have loaded; one more idle runs work posted after
        // that.
        waitFor(() -> activity.collageView);
        idle();
        return activity;
    }

    /**
     * Tries up to 500 times, sleeping 10 ms and running the main looper between tries, so
     * background work gets real time and its posted results arrive; after about 5 s it returns
     * null.
     */
    static <T> T waitFor(Supplier<T> result) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 500 && (value = result.get()) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return value;
    }

    static boolean hasNear(Bitmap bitmap, int color) {
        // Samples every third pixel both ways and accepts one whose red, green and blue
        // differences sum to under 40, ignoring alpha; 0xFFFA0A0A matches red with 5 + 10 + 10 =
        // 25.
        for (int y = 0; y < bitmap.getHeight(); y += 3) {
            for (int x = 0; x < bitmap.getWidth(); x += 3) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }
}
