/*
 * Helpers that the frame editor tests share. photo writes a two-colour PNG, intent and open start
 * FrameEditorActivity on it through Robolectric, and the other methods press views, drag, slide
 * and sample pixels. open keeps its ActivityController in a static field, so recreate acts on the
 * screen that was opened last. Every helper that changes state ends by running the main looper, so
 * the next assert sees the result. Points are given as fractions of the shown photo and turned
 * into canvas or window pixels using the EditorView's offset and image size.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import f.b.a.l.l.EditorToolFragment;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.cut.CutActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: hands a photo to the frame editor as a file path, the way the gallery does, and lets it load. */
public final class FrameEditorScreen {
    private FrameEditorScreen() {
    }

    /** A width x height PNG file, its left half in left and its right half in right; gives its path. */
    public static String photo(int left, int right, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled with right first; the clip to the left half then limits
        // drawColor to that half, so for width 400, columns 0 to 199 get left.
        bitmap.eraseColor(right);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(left);
        // A temp file whose path the tests put into the intent as selectedImagePath.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps the exact colours that the tests compare
            // for equality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static Intent intent(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class).putExtra("selectedImagePath", path);
    }

    /** The controller of the screen open() started last. */
    public static ActivityController<FrameEditorActivity> controller;

    /** Starts the screen and runs the main looper while its background work (the cartoon list) settles. */
    public static FrameEditorActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();
        return settle(controller.get());
    }

    /** Recreates the screen open() started, as a rotation does, and lets it settle. */
    public static FrameEditorActivity recreate() throws InterruptedException {
        // Uses the static controller, so open must have been called first.
        return settle(controller.recreate().get());
    }

    private static FrameEditorActivity settle(FrameEditorActivity activity) throws InterruptedException {
        // Twenty rounds of a 10 ms sleep and a looper idle, about 200 ms of wall time, give work
        // posted from other threads time to reach the main looper and run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    public static void idle() {
        // Runs every task already due on the paused main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(FrameEditorActivity activity, int id) {
        CollageScreen.press(activity.findViewById(id));
    }

    public static <T> T waitFor(Supplier<T> result) throws InterruptedException {
        T value = null;
        // Polls up to 500 times, 10 ms apart (about 5 s), stopping at the first non-null value; on
        // timeout it returns null, so a caller that dereferences the result fails there.
        for (int i = 0; i < 500 && (value = result.get()) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return value;
    }

    /** Cut: picks a photo of this colour as a content: URI (no file path), OK in the cut screen; gives the sticker. */
    public static FrameOverlayView cutSticker(FrameEditorActivity activity, int color) throws IOException {
        // The content URI has no file behind it; the shadow content resolver serves the bytes of a
        // 64x48 one-colour photo for it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(photo(color, color, 64, 48)));
        click(activity, R.id.button_pip_cut);
        ShadowActivity screen = shadowOf(activity);
        // Answers the picker that the cut button started with the URI; the editor then starts the
        // screen checked next.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cut = screen.getNextStartedActivityForResult().intent;
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        CutActivity cutScreen = Robolectric.buildActivity(CutActivity.class, cut).setup().get();
        // Presses the second child of the cut screen's first content view, then hands the cut
        // screen's result code back to the editor, which adds the sticker.
        CollageScreen.press(((ViewGroup) ((ViewGroup) cutScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        screen.receiveResult(cut, shadowOf(cutScreen).getResultCode(), null);
        idle();
        return (FrameOverlayView) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    /** The colour the canvas shows at (fx, fy), given as fractions of the shown photo's width and height. */
    public static int colorAt(FrameEditorActivity activity, float fx, float fy) {
        EditorView canvas = activity.editorView;
        // Draws only the canvas view into an off-screen bitmap of its own size, so views lying
        // over it are not sampled.
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        // Example: offsetX 20, imageWidth 400 and fx 0.25 give column 120; Math.round picks the
        // nearest pixel.
        return shown.getPixel(Math.round(canvas.getOffsetX() + fx * canvas.imageWidth),
                Math.round(canvas.getOffsetY() + fy * canvas.imageHeight));
    }

    /** Presses the control with the id in a tool panel (or any view holding it), failing when the user cannot see it. */
    public static void press(View root, int id) {
        CollageScreen.press(root.findViewById(id));
    }

    /** The tool panel's view, failing when the panel is not open. */
    public static View panel(Fragment tool) {
        // isVisible is false for a fragment that is not added or is hidden, so a closed panel
        // fails here rather than later with a null view.
        if (tool == null || !tool.isVisible()) {
            throw new AssertionError("panel not open: " + tool);
        }
        return tool.getView();
    }

    /** Drags a finger over the tool's image from (x0, y0) to (x1, y1), fractions of the image's size. */
    public static void drag(EditorToolFragment tool, float x0, float y0, float x1, float y1) {
        ImageView view = tool.preview;
        assertTrue(view.isShown());
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Points in image pixels; mapPoints turns them into view coordinates through the
        // ImageView's matrix.
        float[] p = {x0 * image.getWidth(), y0 * image.getHeight(), x1 * image.getWidth(), y1 * image.getHeight()};
        view.getImageMatrix().mapPoints(p);
        // Eleven events at times 0 to 10: DOWN at i 0, MOVE for 1 to 9 at even tenths along the
        // line, and UP at the end point.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, p[0] + (p[2] - p[0]) * i / 10, p[1] + (p[3] - p[1]) * i / 10, 0));
        }
        idle();
    }

    /** The colour of the canvas' photo at (fx, fy), fractions of its size. */
    public static int pixel(FrameEditorActivity activity, float fx, float fy) {
        Bitmap photo = activity.editedBitmap;
        // Reads editedBitmap, not the drawn canvas; the int cast truncates, so fx and fy must stay
        // below 1.
        return photo.getPixel((int) (fx * photo.getWidth()), (int) (fy * photo.getHeight()));
    }
    /** The colour the window shows at (fx, fy) of the shown photo: the canvas with all that lies over it. */
    public static int shownAt(FrameEditorActivity activity, float fx, float fy) {
        EditorView canvas = activity.editorView;
        return shown(activity, inWindow(canvas, canvas.getOffsetX() + fx * canvas.imageWidth,
                canvas.getOffsetY() + fy * canvas.imageHeight));
    }

    /** Taps the item at position of a shown list; gives the item's view. */
    public static View choose(FrameEditorActivity activity, int listId, int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, and
        // reading itemView then throws, so the item must be on screen.
        View item = ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
        CollageScreen.press(item);
        return item;
    }

    /** Presses Save and gives the image the save screen is handed. */
    public static Bitmap save(FrameEditorActivity activity) throws InterruptedException {
        click(activity, R.id.button_save_pip_image);
        // Waits for the started activity and decodes the file named in its KEY_CHOOSE extra.
        return BitmapFactory.decodeFile(waitFor(() -> shadowOf(activity).getNextStartedActivity()).getStringExtra("KEY_CHOOSE"));
    }

    /** A finger on the window: down at the first point, through the others, up at the last; then 200 ms pass. */
    public static void finger(Activity activity, float... xy) {
        // xy holds x,y pairs. With n pairs last is n, so n+1 events are sent, and k clamps to the
        // final pair so that UP repeats the last point. A single pair gives a DOWN and an UP at
        // the same spot, which is a tap.
        int last = xy.length / 2;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int k = 2 * Math.min(i, last - 1);
            // Event times are 10 ms apart.
            CollageScreen.touch(activity.getWindow().getDecorView(), 10 * i, action, xy[k], xy[k + 1]);
        }
        // Advancing the looper 200 ms runs work that the gesture posted with delays of up to 200
        // ms.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Where the point (x, y) of the view lies in the window. */
    public static float[] inWindow(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Adds the view's position in the window, giving the coordinates that shown and finger
        // expect.
        return new float[] {at[0] + x, at[1] + y};
    }

    /** The colour the window shows at a point. */
    public static int shown(Activity activity, float[] at) {
        // Renders the whole decor view, so stickers, overlays and the watermark above the canvas
        // count.
        return CollageScreen.render(activity.getWindow().getDecorView()).getPixel(Math.round(at[0]), Math.round(at[1]));
    }

    /** Drags a shown slider to progress and lets it go. */
    public static void slide(FrameEditorActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        if (!bar.isShown()) {
            throw new AssertionError("not shown: slider " + id);
        }
        // Calls the listener's start and stop around setProgress, as a real drag does, so code
        // that acts only when tracking stops runs too.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle();
    }
}
