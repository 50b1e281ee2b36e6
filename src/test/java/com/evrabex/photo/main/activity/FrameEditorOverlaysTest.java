/*
 * Opens the frame editor on a red and blue 640x480 photo and checks what the window shows through
 * shownAt, which samples the whole rendered window, so views lying over the canvas count.
 * withOverlay is the shared setup: it opens the overlay panel and picks the first overlay. The
 * tests then fade that overlay with sliders, walk through the asset frame folders, and save with
 * and without the watermark. Saved images are read back through the path the save screen is
 * handed.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageSaveTest.hasNear;
import static com.evrabex.photo.main.activity.CollageSaveTest.waitFor;
import static com.evrabex.photo.main.activity.FrameEditorScreen.choose;
import static com.evrabex.photo.main.activity.FrameEditorScreen.click;
import static com.evrabex.photo.main.activity.FrameEditorScreen.colorAt;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.save;
import static com.evrabex.photo.main.activity.FrameEditorScreen.shownAt;
import static com.evrabex.photo.main.activity.FrameEditorScreen.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Overlays, asset frames, the blender and the watermark of the frame editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorOverlaysTest {
    /**
     * Colour of the first overlay; the tests look for it in the list thumbnail, over the photo and
     * in saved images.
     */
    static final int GOLD = 0xFFFFD700;

    private static FrameEditorActivity withOverlay() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        click(activity, R.id.button_frame_overlay);
        // Renders the chosen list item and fails at once if its thumbnail has no gold, so the
        // later gold checks test where the overlay lies, not which one was picked.
        assertTrue(CollageScreen.contains(CollageScreen.render(choose(activity, R.id.rcv_frame_overlay_list, 0)), GOLD));
        return activity;
    }

    @Test
    public void aChosenOverlayLiesOverThePhotoItsSliderFadesItAndTheHomeRouteOpensOneChosen() throws Exception {
        FrameEditorActivity activity = withOverlay();
        // The gold circle is stretched over the photo, not over the whole canvas: the photo's edge stays red.
        assertEquals(GOLD, shownAt(activity, 0.4f, 0.5f));
        assertEquals(Color.RED, shownAt(activity, 0.05f, 0.5f));
        // At progress 0 the overlay is fully faded, so the point that showed gold shows the
        // photo's red.
        slide(activity, R.id.skb_frame_overlay_transparent, 0);
        assertEquals(Color.RED, shownAt(activity, 0.4f, 0.5f));
        // The home-screen route: the selectedSticker and selectedStickerPos extras open the editor
        // with an overlay already chosen. With position 1 the flipper shows child 0 and the photo
        // shows magenta where the first overlay showed gold.
        Intent home = intent(photo(Color.RED, Color.BLUE, 640, 480)).putExtra("selectedSticker", "_default_overlay");
        activity = open(home.putExtra("selectedStickerPos", 1));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.pip_view_flipper)).getDisplayedChild());
        assertEquals(Color.MAGENTA, shownAt(activity, 0.4f, 0.5f));
    }

    @Test
    public void theFrameListShowsTheAssetFoldersAFolderItsFramesAndAFrameLoads() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        RecyclerView list = activity.findViewById(R.id.rcv_frame_list);
        // The gallery entry, then the folders bold and plain.
        assertEquals(3, list.getAdapter().getItemCount());
        // Opening item 1 replaces the top list with a two-item list; item 1 of that list is a
        // frame whose colour then covers the canvas middle.
        choose(activity, R.id.rcv_frame_list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        choose(activity, R.id.rcv_frame_list, 1);
        assertEquals(0xFF228B22, colorAt(activity, 0.5f, 0.5f));
        // back_frame leaves the folder and restores the three-item top list.
        click(activity, R.id.back_frame);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void theBlenderSlidersFadeTheOverlayAndThePhoto() throws Exception {
        FrameEditorActivity activity = withOverlay();
        click(activity, R.id.button_pip_blender);
        // Foreground at 0 hides the overlay, so the point shows the photo's red.
        slide(activity, R.id.skb_pip_foreground, 0);
        assertEquals(Color.RED, shownAt(activity, 0.4f, 0.5f));
        slide(activity, R.id.skb_pip_background, 0);
        // With the background also at 0, a point on the photo matches a point left of it (fx
        // -0.1), so the photo has faded to whatever lies behind the canvas.
        assertEquals(shownAt(activity, -0.1f, 0.5f), shownAt(activity, 0.4f, 0.5f));
    }

    @Test
    public void theWatermarkSitsOnThePhotoStaysAfterAStickerEditIsSavedWithTheOverlayAndNoneRemovesIt() throws Exception {
        // An all-blue photo, so white in a saved image can only come from the watermark, and gold
        // only from the overlay.
        FrameEditorActivity activity = open(intent(photo(Color.BLUE, Color.BLUE, 640, 480)));
        EditorView canvas = activity.editorView;
        // The watermark's right edge must not pass the right edge of the photo as drawn on the
        // canvas.
        assertTrue(activity.watermarkView.bounds.right <= canvas.getOffsetX() + canvas.imageWidth);
        click(activity, R.id.button_pip_sticker);
        GridView grid = (GridView) ((ViewGroup) activity.shopFragment.getView()).getChildAt(1);
        assertTrue(grid.isShown());
        // Clicking the first grid item adds a sticker to stickerContainer and starts a sticker
        // edit.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The sticker panel opens again 50 ms after a sticker is added.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The header's Done ends the sticker edit.
        click(activity, R.id.button_save_pip_image);
        click(activity, R.id.button_pip_watermark);
        // Opening the watermark panel must clear the pending sticker; waitFor polls until the
        // container is empty, using true as its non-null result.
        waitFor(() -> activity.stickerContainer.getChildCount() == 0 ? true : null);
        assertTrue(activity.watermarkView.isShown());
        click(activity, R.id.button_frame_overlay);
        choose(activity, R.id.rcv_frame_overlay_list, 0);
        Bitmap saved = save(activity);
        // Both the watermark's white and the overlay's gold must reach the saved image.
        assertTrue(hasNear(saved, Color.WHITE) && hasNear(saved, GOLD));
        click(activity, R.id.button_pip_watermark);
        // imvNone removes the watermark, so the next save has no white.
        click(activity, R.id.imvNone);
        assertFalse(hasNear(save(activity), Color.WHITE));
    }
}
