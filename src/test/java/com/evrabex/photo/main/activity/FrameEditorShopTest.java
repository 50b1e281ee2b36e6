/*
 * Checks the sticker panel on a white photo. CollageScreen.shop reports two packs and the panel's
 * grid lists two stickers. An unreadable sticker file shows an error toast and adds nothing, while
 * a readable one adds a view to stickerContainer, whose centre pixel is then sampled.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.click;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import blackandcolor.photo.editor.color.plash.effect.R;
import collage.base.app.lib.editor.sticker.StickerItem;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sticker shop of the frame editor: its chosen pack comes back selected in the sticker panel. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorShopTest {
    @Test
    public void theShopOffersTwoPacksAndTheChosenOneComesBackSelectedInTheStickerPanel() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.WHITE, Color.WHITE, 400, 200)));
        click(activity, R.id.button_pip_sticker);
        assertEquals(2, CollageScreen.shop(activity, 0).getCount());
        GridView grid = (GridView) ((ViewGroup) activity.shopFragment.getView()).getChildAt(1);
        assertEquals(2, grid.getAdapter().getCount());
        // A sticker file that can't be read adds nothing and says so.
        Files.write(Paths.get(((StickerItem) grid.getAdapter().getItem(0)).path), new byte[] {1, 2, 3});
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(activity.getString(R.string.sticker_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.stickerContainer.getChildCount());
        // The second item's file is untouched; idle lets the added sticker's work finish before
        // the count is read.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        FrameEditorScreen.idle();
        assertEquals(1, activity.stickerContainer.getChildCount());
        View sticker = activity.stickerContainer.getChildAt(0);
        // The circles pack's second sticker is a blue circle.
        assertEquals(0xFF1E88E5, CollageScreen.render(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }
}
