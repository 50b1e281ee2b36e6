/*
 * Checks the frame editor's dispersion, picture-in-picture, glitch and adjust panels. All of them
 * run on the same photo, red on the left half and blue on the right, 400 by 200, and apply their
 * result to activity.editedBitmap. Panels are opened with buttons found from the window's decor
 * view. Sliders are set only after they are checked to be visible, and the edited bitmap is read
 * at pixel coordinates around the colour boundary at x 200. The last test also saves, polls for
 * the share screen and reads the pixel back from the written file.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.idle;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.panel;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import blackandcolor.photo.editor.color.plash.effect.R;
import frame.editor.app.tools.feature.dispersion.DispersionEditor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorEffectsTest {

    private static FrameEditorActivity openPhoto() throws Exception {
        return open(intent(photo(Color.RED, Color.BLUE, 400, 200)));
    }

    /**
     * Asserts the slider is shown before moving it, so a panel that never opened fails here and
     * not at a later pixel check.
     */
    private static void slide(View panel, int id, int value) {
        SeekBar slider = panel.findViewById(id);
        assertTrue(slider.isShown());
        slider.setProgress(value);
    }

    @Test
    public void dispersionDriftsFragmentsRightOnApplyAndCancelKeepsThePhoto() throws Exception {
        FrameEditorActivity activity = openPhoto();
        // Keeps the bitmap instance, so that cancel can be shown to leave the very same object in
        // place.
        Bitmap photo = activity.editedBitmap;
        press(activity.getWindow().getDecorView(), R.id.button_pip_dispersion);
        press(activity.getWindow().getDecorView(), R.id.button_pip_dispersion);
        // Two presses still add only one DispersionEditor to the fragment manager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DispersionEditor).count());
        press(panel(activity.dispersionEditor), R.id.tool_cancel);
        assertFalse(activity.dispersionEditor.isAdded());
        assertSame(photo, activity.editedBitmap);
        press(activity.getWindow().getDecorView(), R.id.button_pip_dispersion);
        slide(panel(activity.dispersionEditor), R.id.dispersion_amount, 100);
        press(panel(activity.dispersionEditor), R.id.tool_apply);
        int red = 0;
        // Counts red pixels along row 100 of the blue right half. More than 20 means fragments of
        // the red side drifted right across the boundary.
        for (int x = 200; x < 400; x++) {
            red += activity.editedBitmap.getPixel(x, 100) == Color.RED ? 1 : 0;
        }
        assertTrue(red > 20);
    }

    @Test
    public void pictureInPictureFramesASharpCopyOverABlurredOneAndBackClosesIt() throws Exception {
        // OpenTab 2 opens the picture-in-picture panel; back closes it without showing any dialog.
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)).putExtra("OpenTab", 2));
        activity.onBackPressed();
        idle();
        assertFalse(activity.pipFragment.isAdded());
        assertNull(ShadowDialog.getLatestDialog());
        press(activity.getWindow().getDecorView(), R.id.button_pip_pip);
        press(panel(activity.pipFragment), R.id.tool_apply);
        Bitmap result = activity.editedBitmap;
        // The sharp copy keeps the boundary crisp: 20 px either side of x 200 it is still pure red
        // and pure blue. The frame line is white at y 38.
        assertEquals(Color.RED, result.getPixel(180, 100));
        assertEquals(Color.BLUE, result.getPixel(220, 100));
        assertEquals(Color.WHITE, result.getPixel(200, 38));
        int blurred = result.getPixel(200, 10);
        // At y 10, outside the frame, the blurred copy mixes red and blue above 60 each; the hex
        // value becomes the failure message.
        assertTrue(Integer.toHexString(blurred), Color.red(blurred) > 60 && Color.blue(blurred) > 60);
    }

    @Test
    public void glitchShiftsRedRightAndBlueLeftAndBackClosesIt() throws Exception {
        FrameEditorActivity activity = openPhoto();
        activity.onBackPressed(); // from the frames panel to the main menu
        press(activity.getWindow().getDecorView(), R.id.button_pip_glitch);
        activity.onBackPressed();
        idle();
        assertFalse(activity.glitchFragment.isAdded());
        press(activity.getWindow().getDecorView(), R.id.button_pip_glitch);
        slide(panel(activity.glitchFragment), R.id.glitch_strength, 100);
        press(panel(activity.glitchFragment), R.id.tool_apply);
        // 40 px each way: red reaches into the blue half, blue into the red half.
        assertEquals(Color.MAGENTA, activity.editedBitmap.getPixel(170, 100));
        assertEquals(Color.MAGENTA, activity.editedBitmap.getPixel(230, 100));
        // At x 100, the blue sample from x 140 is still red-half, so the pixel stays red.
        assertEquals(Color.RED, activity.editedBitmap.getPixel(100, 100));
    }

    @Test
    public void adjustBrightnessUpBrightensThePhotoThatSaveWrites() throws Exception {
        FrameEditorActivity activity = openPhoto();
        View window = activity.getWindow().getDecorView();
        press(window, R.id.button_pip_layout);
        press(window, R.id.button_pip_adj);
        press(panel(activity.fullFragment), R.id.adjust_brightness);
        // The chosen adjustment is not taken for a chosen frame (-1: none).
        assertEquals(-1, activity.selectedIndex);
        slide(panel(activity.fullFragment), R.id.adjust_amount, 150);
        press(panel(activity.fullFragment), R.id.tool_apply);
        assertFalse(activity.fullFragment.isVisible());
        // Brightness 150 raises each channel by 50 and clips at 255: red becomes (255, 50, 50) and
        // blue (50, 50, 255) in frameBitmap.
        assertEquals(Color.rgb(255, 50, 50), activity.editedBitmap.getPixel(100, 100));
        assertEquals(Color.rgb(50, 50, 255), activity.frameBitmap.getPixel(300, 100));
        press(window, R.id.button_save_pip_image);
        Intent share = null;
        // Polls up to 500 times, 10 ms apart, idling the looper each time, for about 5 seconds in
        // all. If no activity starts, share stays null.
        for (int i = 0; i < 500 && (share = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        int saved = BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE")).getPixel(100, 100);
        // The saved file is decoded again. Green between 35 and 65 and red above 240 leave room
        // for encoding loss around (255, 50, 50).
        assertTrue(Integer.toHexString(saved), Color.green(saved) > 35 && Color.green(saved) < 65 && Color.red(saved) > 240);
    }
}
