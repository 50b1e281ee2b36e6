package com.evrabex.photo.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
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
        CollageScreen.press(activity.findViewById(id));
    }

    /** The colour the canvas shows at (fx, fy), given as fractions of the shown photo's width and height. */
    public static int colorAt(FrameEditorActivity activity, float fx, float fy) {
        EditorView canvas = activity.editorView;
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        return shown.getPixel(Math.round(canvas.getOffsetX() + fx * canvas.imageWidth),
                Math.round(canvas.getOffsetY() + fy * canvas.imageHeight));
    }

    /** Presses the control with the id in a tool panel (or any view holding it), failing when the user cannot see it. */
    public static void press(View root, int id) {
        CollageScreen.press(root.findViewById(id));
    }

    /** The tool panel's view, failing when the panel is not open. */
    public static View panel(Fragment tool) {
        if (tool == null || !tool.isVisible()) {
            throw new AssertionError("panel not open: " + tool);
        }
        return tool.getView();
    }
}
