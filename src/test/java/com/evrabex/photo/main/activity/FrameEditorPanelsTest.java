/*
 * Checks the frame editor's tool panels, which are children of a ViewFlipper. Each tool button
 * shows its own child, and a second press returns the flipper to child 8. A back press first
 * closes an open panel and only then asks to discard the edit. The test drives the screen through
 * FrameEditorScreen and reads the dialog through ShadowDialog.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.click;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import blackandcolor.photo.editor.color.plash.effect.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorPanelsTest {

    @Test
    public void toolButtonsToggleTheirPanelAndBackClosesItThenAsksToDiscard() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)));
        ViewFlipper flipper = activity.findViewById(R.id.pip_view_flipper);
        // Pairs of button id and the flipper child its panel occupies; 8 is the child shown with
        // no panel open, as the loop's second assert requires.
        int[][] buttons = {{R.id.button_pip_layout, 2}, {R.id.button_pip_sticker, 3}, {R.id.button_pip_blender, 4},
                {R.id.button_pip_watermark, 6}, {R.id.button_pip_cartoon, 7}};
        for (int[] button : buttons) {
            click(activity, button[0]);
            assertEquals(button[1], flipper.getDisplayedChild());
            click(activity, button[0]);
            assertEquals(8, flipper.getDisplayedChild());
        }
        // Back first closes the open panel, then asks to discard; confirming closes the screen.
        click(activity, R.id.button_pip_layout);
        activity.onBackPressed();
        assertEquals(8, flipper.getDisplayedChild());
        // No dialog yet, because the first back only closed the layout panel.
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button confirms the discard; idle lets the finishing work run on the main
        // looper before isFinishing is read.
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        FrameEditorScreen.idle();
        assertTrue(activity.isFinishing());
    }
}
