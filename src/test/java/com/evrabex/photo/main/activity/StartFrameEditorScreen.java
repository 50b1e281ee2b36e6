/*
 * Launches the frame editor by hand under Robolectric. The photo path and the optional tool and
 * home-route settings from system properties become Intent extras, and FrameEditorScreen.open
 * starts the activity. The run ends with a closed-screen notice, or with a window capture, the
 * sizes of the bitmap and the editor view, and any visible editor tool. Whether the photo exists
 * is recorded before open, because loading can leave an empty file at a missing path, and that
 * file is deleted afterwards.
 */
package com.evrabex.photo.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import f.b.a.l.l.EditorToolFragment;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command of the frame editor (not part of `mvn test`): does the host's part only. It builds the Intent the
 * app's gallery sends for the photo named in -Dphoto=path (selectedImagePath), with the tool given by -DopenTab=N
 * (OpenTab) when set, starts the screen, lets it load,
 * writes target/frame-editor-screen.png and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFrameEditorScreen {

    @Test
    public void start() throws Exception {
        // With -Dphoto unset, the path resolves to the working directory itself, which is not an
        // image file.
        File photo = new File(System.getProperty("photo", "")).getAbsoluteFile();
        boolean existed = photo.exists();
        Intent intent = FrameEditorScreen.intent(photo.getPath());
        if (System.getProperty("openTab") != null) {
            // The tool the app's home opens with the photo: 1 motion, 2 picture-in-picture, 3 blur, 4 colour splash; 5 the main menu.
            intent.putExtra("OpenTab", Integer.parseInt(System.getProperty("openTab")));
        }
        homeRouteExtras(intent);
        FrameEditorActivity activity = FrameEditorScreen.open(intent);
        if (!existed) {
            // Robolectric's BitmapFactory.decodeFile leaves an empty file at a path that did not exist.
            photo.delete();
        }
        if (activity.isFinishing()) {
            System.out.println("The screen closed: the photo could not be loaded.");
            return;
        }
        File png = new File("target/frame-editor-screen.png");
        Bitmap shot = CollageScreen.writeWindow(activity, png);
        ViewFlipper panels = activity.findViewById(R.id.pip_view_flipper);
        // The bitmap's own size is printed beside the image size the editor view reports and the
        // view's size, so any scaling to fit the canvas can be read off.
        System.out.println("Photo " + activity.editedBitmap.getWidth() + "x" + activity.editedBitmap.getHeight()
                + " shown at " + activity.editorView.imageWidth + "x" + activity.editorView.imageHeight
                + " in a canvas of " + activity.editorView.getWidth() + "x" + activity.editorView.getHeight()
                + "; panel shown: " + panels.getDisplayedChild() + " (1 = frames, 8 = main menu); window " + shot.getWidth() + "x"
                + shot.getHeight() + " written to " + png.getAbsolutePath());
        // Every visible EditorToolFragment is printed by class name, so a tool opened by OpenTab
        // or by a home route shows up; if none is printed, only the editor is up.
        for (Fragment tool : activity.getSupportFragmentManager().getFragments()) {
            if (tool instanceof EditorToolFragment && tool.isVisible()) {
                System.out.println("Tool open over it: " + tool.getClass().getSimpleName());
            }
        }
    }

    /**
     * The routes the app's home sends, each only when given: -DselectedSticker=name (_default_overlay opens the
     * overlay panel) with -DselectedStickerPos=n, -DfromFrame=n (-3: the first asset frame; else the photo in
     * -Dbackground=path) and -DselectedFrameType=n.
     */
    private static void homeRouteExtras(Intent intent) {
        // selectedStickerPos falls back to -1 when it is unset or is not an integer.
        if (System.getProperty("selectedSticker") != null) {
            intent.putExtra("selectedSticker", System.getProperty("selectedSticker"));
            intent.putExtra("selectedStickerPos", Integer.getInteger("selectedStickerPos", -1));
        }
        if (System.getProperty("fromFrame") != null) {
            // Integer.getInteger yields an Integer, which picks the Serializable overload of
            // putExtra, so a value that is not numeric is stored as null instead of failing.
            intent.putExtra("fromFrame", Integer.getInteger("fromFrame"));
            // An unset -Dbackground resolves to the working directory, which isFile rejects, so
            // the extra is null then.
            File background = new File(System.getProperty("background", "")).getAbsoluteFile();
            // Only a file that is there: Robolectric's decodeFile leaves an empty file at a missing path.
            intent.putExtra("background", background.isFile() ? background.getPath() : null);
        }
        if (System.getProperty("selectedFrameType") != null) {
            // As with fromFrame, a value that is not numeric is stored as a null Integer.
            intent.putExtra("selectedFrameType", Integer.getInteger("selectedFrameType"));
        }
    }
}
