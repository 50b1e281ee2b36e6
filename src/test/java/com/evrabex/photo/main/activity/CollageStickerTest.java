/*
 * Exercises stickers on the collage screen under Robolectric: the opened collage holds two photos,
 * red and green, and a sticker is added by tapping the sticker grid that sits inside the shop
 * fragment's view. Checks are made by rendering a view to a bitmap and reading colour or alpha at
 * screen points. The static helpers here send raw touch events, map sticker-local points to the
 * screen and write sticker packs to storage. They are package-visible, and
 * FrameEditorCutTextRestartSaveTest reuses swipe and alpha. The numbers below assume the 320 px
 * wide screen the comments describe.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageScreen.click;
import static com.evrabex.photo.main.activity.CollageScreen.open;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static com.evrabex.photo.main.activity.CollageScreen.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import frames.core.lib.ui.collage.sticker.EraserTool;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Stickers on the collage: the sticker panel, the sticker edit panels, the eraser and the shop. */
@RunWith(RobolectricTestRunner.class)
public class CollageStickerTest {
    /** sticker_2, the second shipped sticker, is a solid square of this colour, 96 px wide. */
    static final int BLUE = 0xFF1DA1F2;

    /**
     * Builds an event with down and event time 0 and hands it straight to this view, so x and y
     * are in the view's own coordinates and no parent routes the event.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * There is a single move between down and up. When start and end are the same point, as in the
     * calls at (160, 235), the swipe acts as a tap, which the tests use to select a sticker.
     */
    static void swipe(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Relies on the shop fragment's root having the GridView as child 1; child 0 holds the tab
     * strip that the broken-sticker test digs into. Reordering that layout makes this cast fail.
     */
    static GridView stickerGrid(CollageArtActivity activity) {
        return (GridView) ((ViewGroup) activity.shopFragment.getView()).getChildAt(1);
    }

    /** Opens the sticker panel and taps the sticker at this position; returns the sticker's view. */
    static FrameOverlayView addSticker(CollageArtActivity activity, int position) {
        // The mirror-sticker button must open the sticker panel first, or the grid has no laid-out
        // children to tap.
        click(activity, R.id.button_mirror_sticker);
        return tapSticker(activity, position);
    }

    /**
     * The tap needs the grid child at this position to be laid out, and the position doubles as
     * the item id. idle() lets the add finish on the main looper. The newest sticker is taken to
     * be the container's last child; if nothing was added to an empty container, getChildAt(-1)
     * returns null, which the broken-sticker test never reads.
     */
    static FrameOverlayView tapSticker(CollageArtActivity activity, int position) {
        GridView grid = stickerGrid(activity);
        grid.performItemClick(grid.getChildAt(position), position, position);
        CollageScreen.idle();
        FrameLayout stickers = activity.findViewById(R.id.sticker_view_container);
        return (FrameOverlayView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    /**
     * Maps a point in the sticker's own bitmap space to the screen through its current transform.
     * For the 96 px sticker, (0, 0) is the top-left corner where the delete handle sits, (96, 96)
     * the bottom-right zoom handle and (48, 48) the centre.
     */
    static float[] map(FrameOverlayView sticker, float x, float y) {
        float[] p = {x, y};
        sticker.getStickerData().getTransform().mapPoints(p);
        return p;
    }

    /**
     * Renders the whole view again on every call, so the alpha always reflects the latest state;
     * coordinates are truncated to whole pixels.
     */
    static int alpha(View view, float x, float y) {
        return Color.alpha(render(view).getPixel((int) x, (int) y));
    }

    /**
     * Files the bytes as stickers/<id>/a.png under the app's files directory whatever they
     * contain, which is how the broken-sticker test plants an undecodable image.
     */
    static void pack(String id, byte[] image) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers/" + id);
        folder.mkdirs();
        File file = new File(folder, "a.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
    }

    @Test
    public void aStickerTappedInThePanelGoesOnThePictureAndItsHandlesMoveScaleRotateAndDeleteIt() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        ViewFlipper flipper = activity.findViewById(R.id.collage_view_flipper);
        FrameOverlayView sticker = addSticker(activity, 1);
        // Child 1 of the flipper is the sticker panel, and it stays open after a sticker is
        // placed.
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(stickerGrid(activity).isShown());
        // A third of the 320 px screen wide, in its middle.
        assertEquals(BLUE, render(sticker).getPixel(160, 235));
        // Scaled to a third of 320 px, the 96 px sticker is about 106.7 px wide and centred at x
        // 160, so it spans about 106..213; x 100 lies outside it.
        assertEquals(0, alpha(sticker, 100, 235));

        // Dragging 60 px right moves the span to about 166..273, so x 265 is now blue and x 110 is
        // empty.
        swipe(sticker, 160, 235, 220, 235);
        assertEquals(BLUE, render(sticker).getPixel(265, 235));
        assertEquals(0, alpha(sticker, 110, 235));

        // The zoom handle (bottom-right corner) dragged a quarter turn round and twice as far out.
        float[] corner = map(sticker, 96, 96);
        float[] centre = map(sticker, 48, 48);
        touch(sticker, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // The move point is the centre-to-corner vector (dx, dy) turned a quarter turn to (-dy,
        // dx) and doubled. The result is a 90 degree rotation at twice the scale: cos 90 gives
        // MSCALE_X 0, and MSKEW_Y becomes the new scale, 2 × (320 / 3) / 96 ≈ 2.22.
        touch(sticker, MotionEvent.ACTION_MOVE, centre[0] - 2 * (corner[1] - centre[1]), centre[1] + 2 * (corner[0] - centre[0]));
        touch(sticker, MotionEvent.ACTION_UP, 0, 0);
        float[] values = new float[9];
        sticker.getStickerData().getTransform().getValues(values);
        assertEquals(0, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2 * 320f / 3 / 96, values[Matrix.MSKEW_Y], 0.01f);

        // The delete handle follows the transform, so after the rotation its position is found
        // again by mapping the local origin.
        float[] delete = map(sticker, 0, 0);
        touch(sticker, MotionEvent.ACTION_DOWN, delete[0], delete[1]);
        touch(sticker, MotionEvent.ACTION_UP, delete[0], delete[1]);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.sticker_view_container)).getChildCount());
    }

    @Test
    public void aStickerThatCannotBeDecodedToastsAndAddsNothing() throws Exception {
        // The pack must exist before the activity opens, so that the sticker panel lists it.
        pack("broken", "not an image".getBytes());
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_mirror_sticker);
        // The shop root's child 0 wraps the tab strip. Tab 1 is pressed on the expectation that it
        // shows the planted broken pack.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.shopFragment.getView()).getChildAt(0)).getChildAt(0);
        press(tabs.getChildAt(1));
        tapSticker(activity, 0);
        // A failed decode shows the loading-error toast and leaves the sticker container empty.
        assertEquals(activity.getString(R.string.sticker_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.sticker_view_container)).getChildCount());
    }

    @Test
    public void theEditPanelsChangeHowTheStickerIsDrawnAndDoneOrBackReturnToTheOptions() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        FrameOverlayView sticker = addSticker(activity, 1);
        // A tap on the sticker's centre selects it, which opens the edit panel with its options
        // row.
        swipe(sticker, 160, 235, 160, 235);
        View panel = activity.findViewById(R.id.fl_sticker_edit);
        View options = activity.findViewById(R.id.ll_sticker_edit_option);
        assertTrue(panel.isShown() && options.isShown());
        // The sticker spans 106..213 across and 181..288 down.

        click(activity, R.id.btn_sticker_motion_blur);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_motion_blur_distance)).setProgress(50);
        // setProgress alone does not reach onStopTrackingTouch, so the listener is called
        // directly. The motion blur reaches x 100, 6 px left of the 106 edge, but not x 90, and it
        // does not spread up to y 175 above the 181 top.
        activity.seekBarListener.onStopTrackingTouch(activity.findViewById(R.id.seekbar_sticker_motion_blur_distance));
        assertTrue(alpha(sticker, 100, 235) > 0);
        assertEquals(0, alpha(sticker, 90, 235));
        assertEquals(0, alpha(sticker, 160, 175));
        click(activity, R.id.btn_motion_blur_sticker_done);
        assertTrue(options.isShown());

        click(activity, R.id.btn_sticker_focal_zoom);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_focal_zoom_vertical)).setProgress(100);
        // The vertical focal zoom at 100 does carry colour up to y 175, 6 px above the top edge.
        activity.seekBarListener.onStopTrackingTouch(activity.findViewById(R.id.seekbar_sticker_focal_zoom_vertical));
        assertTrue(alpha(sticker, 160, 175) > 0);
        click(activity, R.id.btn_focal_zoom_sticker_done);

        click(activity, R.id.btn_sticker_blur);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_blur)).setProgress(40);
        // The plain blur takes effect on setProgress itself, with no stop-tracking call, and
        // spreads past x 90.
        assertTrue(alpha(sticker, 90, 235) > 0);
        click(activity, R.id.btn_blur_sticker_done);

        click(activity, R.id.btn_sticker_transparent);
        // Opacity starts at full, 255. Set to 128, it gives an alpha within 2 of 128 at the
        // centre.
        assertEquals(255, ((SeekBar) activity.findViewById(R.id.seekbar_sticker_opacity)).getProgress());
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_opacity)).setProgress(128);
        assertEquals(128, alpha(sticker, 160, 235), 2);
        click(activity, R.id.btn_transparent_sticker_done);
        assertTrue(options.isShown());

        // Back closes the open panel first, then deselects the sticker; the screen stays.
        click(activity, R.id.btn_sticker_blur);
        // The first back press only closes the blur panel and leaves the options row showing.
        activity.onBackPressed();
        assertTrue(options.isShown());
        assertFalse(activity.findViewById(R.id.ll_sticker_edit_blur).isShown());
        // The second back press hides the edit panel and deselects the sticker without finishing
        // the activity.
        activity.onBackPressed();
        assertFalse(panel.isShown());
        assertFalse(sticker.isSelected());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theEraserRubsOutTheStickerWithUndoRedoAndDoneKeepsItWhileBackDropsIt() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        FrameOverlayView sticker = addSticker(activity, 1);
        swipe(sticker, 160, 235, 160, 235);
        click(activity, R.id.btn_sticker_eraser);
        // The eraser is created as the only child of fl_eraser_sticker each time the eraser opens.
        EraserTool eraser = (EraserTool) ((ViewGroup) activity.findViewById(R.id.fl_eraser_sticker)).getChildAt(0);
        View undo = activity.findViewById(R.id.btn_eraser_undo);
        View redo = activity.findViewById(R.id.btn_eraser_redo);
        assertFalse(undo.isEnabled() || redo.isEnabled());

        // The default brush is 45 px across.
        swipe(eraser, 120, 235, 200, 235);
        // With a 45 px brush, the half-width is about 22 px. The stroke along y 235 clears (160,
        // 235), while (160, 200) is 35 px away and stays blue.
        assertEquals(0, alpha(eraser, 160, 235));
        assertEquals(BLUE, render(eraser).getPixel(160, 200));
        assertTrue(undo.isEnabled());
        click(activity, R.id.btn_eraser_undo);
        // Undo restores the full alpha and enables redo; with only one stroke on the stack, undo
        // turns itself off.
        assertEquals(255, alpha(eraser, 160, 235));
        assertTrue(redo.isEnabled() && !undo.isEnabled());
        click(activity, R.id.btn_eraser_redo);
        assertEquals(0, alpha(eraser, 160, 235));

        // The size slider, dragged by the finger, shows the brush while it moves.
        SeekBar size = activity.findViewById(R.id.sbEraser);
        View preview = activity.findViewById(R.id.circleSize);
        // A press a tenth of the way along the slider shows the size preview circle; lifting the
        // finger hides it again, and the brush ends below 15 px.
        touch(size, MotionEvent.ACTION_DOWN, size.getWidth() / 10f, size.getHeight() / 2f);
        assertTrue(alpha(preview, preview.getWidth() / 2f, preview.getHeight() / 2f) > 0);
        touch(size, MotionEvent.ACTION_UP, size.getWidth() / 10f, size.getHeight() / 2f);
        assertEquals(0, alpha(preview, preview.getWidth() / 2f, preview.getHeight() / 2f));
        assertTrue(eraser.getSizeEraser() < 15);
        swipe(eraser, 160, 275, 200, 275);
        // With the smaller brush, the stroke at y 275 clears that line but leaves y 262, 13 px
        // away, opaque.
        assertEquals(0, alpha(eraser, 160, 275));
        assertEquals(255, alpha(eraser, 160, 262));

        // Done removes the eraser view and keeps the erased pixels in the sticker. The sticker's
        // own bitmap alpha stays 255, so erasing is separate from opacity.
        click(activity, R.id.btn_eraser_sticker_done);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_eraser_sticker)).getChildCount());
        assertEquals(255, sticker.getBitmapAlpha());
        assertEquals(0, alpha(sticker, 160, 235));

        click(activity, R.id.btn_sticker_eraser);
        eraser = (EraserTool) ((ViewGroup) activity.findViewById(R.id.fl_eraser_sticker)).getChildAt(0);
        swipe(eraser, 160, 200, 160, 200);
        // Back drops the stroke just made at (160, 200). The blue shows both in the sticker and in
        // the rendered window.
        activity.onBackPressed();
        assertEquals(255, alpha(sticker, 160, 200));
        assertEquals(BLUE, render(activity.getWindow().getDecorView()).getPixel(160, 200));
    }

    @Test
    public void theHardnessSliderSoftensTheEraserEdge() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        FrameOverlayView sticker = addSticker(activity, 1);
        swipe(sticker, 160, 235, 160, 235);
        click(activity, R.id.btn_sticker_eraser);
        click(activity, R.id.btn_sticker_eraser_hardness);
        // Moves the main looper clock 300 ms ahead so that work the hardness button posts with a
        // delay has run before the slider is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SeekBar slider = activity.findViewById(R.id.sbEraser);
        assertEquals(100, slider.getProgress());
        // A press at the left padding is the slider's zero end, which sets the hardness to 0.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getPaddingLeft(), slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getPaddingLeft(), slider.getHeight() / 2f);
        EraserTool eraser = activity.eraserTool;
        assertEquals(0, eraser.getHardness());
        assertEquals(30, eraser.getSizeEraser());
        swipe(eraser, 120, 235, 200, 235);
        // The point is 20 px below the stroke line. With hardness 0, it must be partly erased:
        // neither untouched (255) nor fully cleared (0).
        int edge = alpha(eraser, 160, 235 + 20);
        assertTrue(edge > 0 && edge < 255);
        // Reopened, the slider still edits the hardness, so it shows it.
        click(activity, R.id.btn_eraser_sticker_done);
        click(activity, R.id.btn_sticker_eraser);
        // Reopening the eraser keeps the slider in hardness mode, so its progress must match the
        // tool's hardness.
        assertEquals(activity.eraserTool.getHardness(), slider.getProgress());
    }

    @Test
    public void theShopOffersTwoPacksAndTheChosenOneComesBackSelectedInTheStickerPanel() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_mirror_sticker);
        // The shop returns a listing with two packs. After the choice, the sticker grid shows that
        // pack's two stickers.
        assertEquals(2, CollageScreen.shop(activity, 1).getCount());
        assertEquals(2, stickerGrid(activity).getAdapter().getCount());
        // The triangles pack's first sticker is a green triangle.
        assertEquals(0xFF43A047, render(tapSticker(activity, 0)).getPixel(160, 235));
    }

    @Test
    public void theShopWithoutANetworkToastsAConnectionError() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_mirror_sticker);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shop button toast the connection error and start no
        // activity.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(activity, R.id.btn_sticker_shop);
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void afterARestartAnOpenCropIsClosedAndARestoredStickerOpensItsEditBarAndErases() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        FrameOverlayView sticker = addSticker(activity, 1);
        // A tap at (40, 235) lands in the left photo's cell and shows that cell's context bar with
        // its crop button.
        CollageScreen.tap(activity.collageView, 0, 40, 235);
        assertTrue(activity.findViewById(R.id.button_collage_context_crop).isShown());
        click(activity, R.id.button_collage_context_crop);
        activity = CollageScreen.recreate();
        // After recreation, the crop fragment is not restored by its tag.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        // The sticker view from before the restart is the new container's first child, so the old
        // reference still drives the restored sticker.
        assertEquals(sticker, activity.stickerContainer.getChildAt(0));
        swipe(sticker, 160, 235, 160, 235);
        assertTrue(activity.findViewById(R.id.btn_sticker_eraser).isShown());
        click(activity, R.id.btn_sticker_eraser);
        swipe(activity.eraserTool, 120, 235, 200, 235);
        click(activity, R.id.btn_eraser_sticker_done);
        assertEquals(0, alpha(sticker, 160, 235));
    }
}
