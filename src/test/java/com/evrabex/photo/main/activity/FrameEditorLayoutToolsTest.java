/*
 * Drives the frame editor's layout tools by clicking buttons on a photo that is red on the left
 * and blue on the right, then samples the drawn canvas at quarter points of the photo. colors
 * turns each of two samples into R, B or ?, so a single string checks both halves at once. The
 * first test chains flips, center and rotations, and each expected string follows from the state
 * the step before left. The second test crops the photo, then picks a cartoon style, and it needs
 * background tasks to run inline.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.click;
import static com.evrabex.photo.main.activity.FrameEditorScreen.colorAt;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import blackandcolor.photo.editor.color.plash.effect.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorLayoutToolsTest {

    // R or B for the colours the canvas shows at two points of the shown photo (fractions of its size).
    private static String colors(FrameEditorActivity activity, float x1, float y1, float x2, float y2) {
        return name(colorAt(activity, x1, y1)) + name(colorAt(activity, x2, y2));
    }

    private static String name(int color) {
        // Any other colour, such as a blended edge pixel, gives ?, so a sample that lands off the
        // photo fails the comparison.
        return color == Color.RED ? "R" : color == Color.BLUE ? "B" : "?";
    }

    private static String leftRight(FrameEditorActivity activity) {
        // Left and right quarter points on the middle row: the unflipped photo gives RB, and a
        // mirrored one gives BR.
        return colors(activity, 0.25f, 0.5f, 0.75f, 0.5f);
    }

    private static String topBottom(FrameEditorActivity activity) {
        return colors(activity, 0.5f, 0.25f, 0.5f, 0.75f);
    }

    @Test
    public void rotateFlipAndCenterChangeHowThePhotoIsDrawn() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)));
        EditorView canvas = activity.editorView;
        click(activity, R.id.button_pip_layout);
        assertEquals("RB", leftRight(activity));
        click(activity, R.id.button_straighten_flip_horizontal);
        assertEquals("BR", leftRight(activity));
        // Center returns the photo to its unflipped look here, giving RB again.
        click(activity, R.id.nocrop_center);
        assertEquals("RB", leftRight(activity));
        // A quarter turn of the 400x200 photo makes it taller than wide, and the red half then
        // lies on top, so topBottom reads RB.
        click(activity, R.id.button_straighten_rotate_right);
        assertTrue(canvas.imageHeight > canvas.imageWidth);
        assertEquals("RB", topBottom(activity));
        click(activity, R.id.button_straighten_flip_vertical);
        assertEquals("BR", topBottom(activity));
        click(activity, R.id.nocrop_center);
        // After center and a left rotation, the test still expects blue above red.
        click(activity, R.id.button_straighten_rotate_left);
        assertEquals("BR", topBottom(activity));
    }

    @Test
    public void aCartoonStyleChosenAfterACropKeepsTheCrop() throws Exception {
        // AsyncTask work runs on the calling thread, so the crop and cartoon bitmaps exist when
        // the asserts read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        click(activity, R.id.button_pip_layout);
        click(activity, R.id.button_pip_crop);
        // Presses the second child of the crop panel's second child; the assert after it shows the
        // frame bitmap is then narrower than the 640 px photo.
        CollageScreen.press(((ViewGroup) ((ViewGroup) activity.cropFragment.getView()).getChildAt(1)).getChildAt(1));
        int width = activity.frameBitmap.getWidth();
        assertTrue(width < 640);
        click(activity, R.id.button_pip_cartoon);
        FrameEditorScreen.choose(activity, R.id.recyclerView_cartoon, 2);
        // The cartoon result keeps the cropped width rather than the 640 of the loaded photo.
        assertEquals(width, activity.editedBitmap.getWidth());
    }
}
