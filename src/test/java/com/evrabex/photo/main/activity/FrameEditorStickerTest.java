/*
 * Tests stickers on an all-gray 500x500 photo with a fixed 360x740 dp screen, so window positions
 * are stable. Before each test the sticker panel is opened and background tasks are set to run
 * inline. pick taps a grid item with a finger and returns the sticker added last. middle maps the
 * centre of a sticker's source bitmap to window coordinates, and colour reads that centre pixel,
 * so comparing shown with colour tells whether the sticker is visible there or only the gray
 * photo.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.click;
import static com.evrabex.photo.main.activity.FrameEditorScreen.finger;
import static com.evrabex.photo.main.activity.FrameEditorScreen.inWindow;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Stickers picked from the frame editor's sticker panel: a second one, the eraser, the skew and the header's Done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FrameEditorStickerTest {
    /**
     * The photo's colour; seeing it where a sticker was means the sticker is faded, erased or
     * dropped there.
     */
    private static final int GRAY = 0xFF808080;
    private FrameEditorActivity activity;

    @Before
    public void openWithTheStickerPanel() throws Exception {
        // Background work (the image reload, the save) runs at once, so its results are there when looked for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = open(intent(photo(GRAY, GRAY, 500, 500)));
        click(activity, R.id.button_pip_sticker);
    }

    /** Taps the sticker at position in the panel's grid; gives the sticker it adds. */
    private FrameOverlayView pick(int position) {
        View item = ((GridView) ((ViewGroup) activity.shopFragment.getView()).getChildAt(1)).getChildAt(position);
        assertTrue(item.isShown());
        // A tap at the item's centre, in window coordinates, sent through the decor view.
        finger(activity, inWindow(item, item.getWidth() / 2f, item.getHeight() / 2f));
        return (FrameOverlayView) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    private static float[] middle(FrameOverlayView sticker) {
        // The source bitmap's centre mapped into the sticker view's own coordinates, then into the
        // window.
        float[] p = CollageStickerTest.map(sticker, sticker.sourceBitmap.getWidth() / 2f, sticker.sourceBitmap.getHeight() / 2f);
        return inWindow(sticker, p[0], p[1]);
    }

    private static int colour(FrameOverlayView sticker) {
        return sticker.sourceBitmap.getPixel(sticker.sourceBitmap.getWidth() / 2, sticker.sourceBitmap.getHeight() / 2);
    }

    @Test
    public void aSecondStickerKeepsTheFirstOnThePhotoAndTheEditToolsActOnIt() {
        FrameOverlayView first = pick(0);
        FrameOverlayView second = pick(2);
        assertTrue(second.isSelected() && !first.isSelected());
        float[] at = middle(second);
        // Drags the second sticker 100 px to the right; both centres are recomputed afterwards, so
        // each check follows its sticker.
        finger(activity, at[0], at[1], at[0] + 100, at[1]);
        assertEquals(colour(first), shown(activity, middle(first)));
        assertEquals(colour(second), shown(activity, middle(second)));
        click(activity, R.id.btn_sticker_transparent);
        // Opacity 0 acts on the selected second sticker only: it shows gray while the first keeps
        // its colour.
        FrameEditorScreen.slide(activity, R.id.seekbar_sticker_opacity, 0);
        assertEquals(GRAY, shown(activity, middle(second)));
        assertEquals(colour(first), shown(activity, middle(first)));
    }

    @Test
    public void aFingerStrokeErasesTheStickerUndoBringsItBackAndDoneKeepsTheErasedOne() {
        FrameOverlayView sticker = pick(0);
        float[] at = middle(sticker);
        click(activity, R.id.btn_sticker_eraser);
        // A 60 px eraser stroke through the sticker's centre.
        finger(activity, at[0] - 30, at[1], at[0] + 30, at[1]);
        assertEquals(GRAY, shown(activity, at));
        click(activity, R.id.btn_eraser_undo);
        assertEquals(colour(sticker), shown(activity, at));
        // Redo reapplies the erase before Done, so Done keeps the erased sticker.
        click(activity, R.id.btn_eraser_redo);
        click(activity, R.id.btn_eraser_sticker_done);
        assertEquals(GRAY, shown(activity, at));
        assertTrue(activity.watermarkView.isShown());
    }

    @Test
    public void anOpenSkewClosesWithItsStickerSoBackAfterAnotherToolKeepsTheScreen() {
        FrameOverlayView sticker = pick(0);
        click(activity, R.id.btn_sticker_skew);
        click(activity, R.id.button_pip_layout);
        // Back then drops the pending sticker, as it does with no skew open.
        activity.onBackPressed();
        // Gray at the sticker's spot shows it was dropped, and the screen is not finishing.
        assertEquals(GRAY, shown(activity, middle(sticker)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inStickerModeDoneKeepsTheScreenWithTheStickerOnThePhotoAndTheNextPressSaves() throws Exception {
        int colour = colour(pick(2));
        click(activity, R.id.button_save_pip_image);
        // The first Save press only ends sticker mode: no activity starts, the container empties
        // and the sticker's colour is now part of the canvas photo.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.stickerContainer.getChildCount());
        assertEquals(colour, FrameEditorScreen.colorAt(activity, 0.5f, 0.5f));
        // The second press saves, and the saved image contains the sticker's colour.
        assertTrue(CollageSaveTest.hasNear(FrameEditorScreen.save(activity), colour));
    }
}
