package com.evrabex.photo.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: hands a photo to the frame editor as a file path, the way the gallery does, and lets it load. */
public final class FrameEditorScreen {
    private FrameEditorScreen() {
    }

    /** A width x height PNG file, its left half in left and its right half in right; gives its path. */
    public static String photo(int left, int right, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(left);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static Intent intent(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class).putExtra("selectedImagePath", path);
    }

    /** Starts the screen and runs the main looper while its background work (the cartoon list) settles. */
    public static FrameEditorActivity open(Intent intent) throws InterruptedException {
        FrameEditorActivity activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(FrameEditorActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The colour the canvas shows at (fx, fy), given as fractions of the shown photo's width and height. */
    public static int colorAt(FrameEditorActivity activity, float fx, float fy) {
        EditorView canvas = activity.editorView;
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        return shown.getPixel(Math.round(canvas.getOffsetX() + fx * canvas.imageWidth),
                Math.round(canvas.getOffsetY() + fy * canvas.imageHeight));
    }

    /** The colour the window shows at (fx, fy) of the shown photo: the canvas with all that lies over it. */
    public static int shownAt(FrameEditorActivity activity, float fx, float fy) {
        EditorView canvas = activity.editorView;
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        return CollageScreen.render(activity.getWindow().getDecorView()).getPixel(
                Math.round(at[0] + canvas.getOffsetX() + fx * canvas.imageWidth),
                Math.round(at[1] + canvas.getOffsetY() + fy * canvas.imageHeight));
    }

    /** Taps the item at position of a shown list; gives the item's view. */
    public static View choose(FrameEditorActivity activity, int listId, int position) {
        View item = ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
        if (!item.isShown()) {
            throw new AssertionError("not shown: item " + position);
        }
        item.performClick();
        idle();
        return item;
    }

    /** Drags a shown slider to progress and lets it go. */
    public static void slide(FrameEditorActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        if (!bar.isShown()) {
            throw new AssertionError("not shown: slider " + id);
        }
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle();
    }
}
