/*
 * Robolectric tests of the context menu that tapping a photo cell opens. They cover opening and
 * closing the menu, swapping, deleting and cropping, and the fit, centre, rotate, flip, zoom and
 * move buttons with their limits. Photos are solid colours, so a pixel read from the rendered
 * collage shows which photo fills a cell. With two photos the cells sit left and right around x 80
 * and 240. With three, the right column is split around y 150 and 320. Taps after the first one
 * pass a later event time.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageScreen.click;
import static com.evrabex.photo.main.activity.CollageScreen.open;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static com.evrabex.photo.main.activity.CollageScreen.render;
import static com.evrabex.photo.main.activity.CollageScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import blackandcolor.photo.editor.color.plash.effect.R;
import editorkit.base.app.feature.collage.grid.PieceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo context menu: tapping a photo opens it, its buttons act on that photo. */
@RunWith(RobolectricTestRunner.class)
public class CollageContextMenuTest {

    /** The colour shown at a point of the collage, in the view's pixels. */
    private static int at(CollageArtActivity activity, int x, int y) {
        // The view is rendered on every call, so each read sees the state after the last action.
        return render(activity.collageView).getPixel(x, y);
    }

    private static PieceView piece(CollageArtActivity activity, int index) {
        // Pieces come from the active layout group, in the order the photos were passed.
        return activity.collageView.groupList.get(activity.collageView.activeGroup).pieces[index];
    }

    @Test
    public void tappingAPhotoOpensTheMenuAndTappingOutsideClosesIt() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        View menu = activity.findViewById(R.id.collage_context_menu);
        tap(activity.collageView, 0, 240, 235);
        // A tap at (240, 235) falls in the second photo's cell, so piece 1 is selected.
        assertEquals(1, activity.collageView.selectedPiece);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(activity.collageView, 1000, 160, 20);
        // A tap at (160, 20) hits no cell, so the selection returns to -1.
        assertEquals(-1, activity.collageView.selectedPiece);
        // The menu becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void swapTradesThePhotoWithTheNextOneTappedOrAtOnceWithTwo() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN, Color.BLUE));
        tap(activity.collageView, 0, 80, 235);
        click(activity, R.id.button_collage_context_swap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_image_swap).getVisibility());
        // After swap, the next tap picks the partner: red in the left cell and blue in the lower
        // right trade places, and green above stays put.
        tap(activity.collageView, 1000, 240, 320);
        assertEquals(Color.BLUE, at(activity, 80, 235));
        assertEquals(Color.RED, at(activity, 240, 320));
        assertEquals(Color.GREEN, at(activity, 240, 150));

        activity = open(photosIntent(Color.RED, Color.GREEN));
        tap(activity.collageView, 0, 80, 235);
        click(activity, R.id.button_collage_context_swap);
        // With exactly two photos there is only one partner, so swap trades at once without a tap.
        assertEquals(Color.GREEN, at(activity, 80, 235));
        assertEquals(Color.RED, at(activity, 240, 235));
    }

    @Test
    public void deleteAsksAndYesRemovesThePhotoFromTheLayout() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN, Color.BLUE));
        // Selects the green photo in the top right.
        tap(activity.collageView, 0, 240, 150);
        click(activity, R.id.button_collage_context_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button is pressed like a finger, and posted work is idled before the pieces
        // are counted.
        CollageScreen.idle();
        assertEquals(2, activity.collageView.groupList.get(0).pieces.length);
        Bitmap shown = render(activity.collageView);
        assertEquals(Color.RED, shown.getPixel(80, 235));
        // Two pieces remain as two columns, red on the left and blue on the right.
        assertEquals(Color.BLUE, shown.getPixel(240, 235));
    }

    @Test
    public void theLastPhotoCannotBeDeleted() throws Exception {
        // A scrapbook opened with a single photo given by path.
        CollageArtActivity activity = open(CollageScreen.pathIntent(Color.RED).putExtra("is_scrap_book", true));
        float[] corner = {0, 0};
        // Maps the photo's own (0, 0) through its matrix to find that corner on screen; a tap
        // there is what asks to delete the photo.
        piece(activity, 0).matrix.mapPoints(corner);
        tap(activity.collageView, 0, 160, 235);
        tap(activity.collageView, 1000, corner[0], corner[1]);
        assertEquals(activity.getString(R.string.collage_lib_delete_last_image_error_message), ShadowToast.getTextOfLatestToast());
        // No confirmation dialog appears, only the toast.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(1, activity.collageView.groupList.get(0).pieces.length);
    }

    @Test
    public void cropShowsThePhotoAndApplyCropsItWhileCancelKeepsIt() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        tap(activity.collageView, 0, 80, 235);
        // Kept so the test can check by identity that cancel leaves the very same bitmap.
        Bitmap photo = piece(activity, 0).getBitmap();
        click(activity, R.id.button_collage_context_crop);
        Fragment crop = activity.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        // The crop fragment's view sits in the screen's crop container.
        assertSame(activity.findViewById(R.id.crop_fragment_container), crop.getView().getParent());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.getView()).getChildAt(1);
        // The second child of the crop view holds the buttons; the first button cancels.
        press(buttons.getChildAt(0));
        CollageScreen.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        assertSame(photo, piece(activity, 0).getBitmap());

        click(activity, R.id.button_collage_context_crop);
        crop = activity.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        buttons = (ViewGroup) ((ViewGroup) crop.getView()).getChildAt(1);
        // The second button applies the crop.
        press(buttons.getChildAt(1));
        CollageScreen.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        // The crop starts a tenth in from each side of the 300 x 200 photo.
        assertEquals(240, piece(activity, 0).getBitmap().getWidth());
        // A tenth off each side gives 300 - 60 = 240 and 200 - 40 = 160, and the cropped photo
        // still fills its cell with red.
        assertEquals(160, piece(activity, 0).getBitmap().getHeight());
        assertEquals(Color.RED, at(activity, 80, 235));
    }

    @Test
    public void menuButtonsFitRotateFlipZoomAndMoveThePhoto() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        CollageArtActivity.CollageView view = activity.collageView;
        tap(view, 0, 80, 235);
        PieceView photo = piece(activity, 0);
        // Fit shows the whole wide photo in the tall cell, leaving the cell's top empty; centre covers it again.
        click(activity, R.id.button_collage_context_fit);
        // At (85, 100), near the top of the tall left cell, a fitted photo leaves the cell empty,
        // so the pixel is not red.
        assertNotEquals(Color.RED, at(activity, 85, 100));
        click(activity, R.id.button_collage_context_center);
        assertEquals(Color.RED, at(activity, 85, 100));
        // getRotationAngle counts clockwise turns as negative.
        click(activity, R.id.button_collage_context_rotate_right);
        // Turning right gives -90 degrees.
        assertEquals(-90f, view.getRotationAngle(photo.matrix), 0f);
        click(activity, R.id.button_collage_context_rotate_left);
        click(activity, R.id.button_collage_context_rotate_positive);
        // Turning left undoes the right turn, and the positive step then turns 5 degrees
        // clockwise, which reads -5.
        assertEquals(-5f, view.getRotationAngle(photo.matrix), 0f);
        click(activity, R.id.button_collage_context_rotate_negative);
        // The negative step undoes the 5 degrees.
        assertEquals(0f, view.getRotationAngle(photo.matrix), 0f);
        click(activity, R.id.button_collage_context_flip_horizontal);
        // A flip negates the matrix's scale on its axis, and with rotation back at 0 the sign
        // shows directly.
        assertTrue(values(photo)[Matrix.MSCALE_X] < 0);
        click(activity, R.id.button_collage_context_flip_vertical);
        assertTrue(values(photo)[Matrix.MSCALE_Y] < 0);
        click(activity, R.id.button_collage_context_zoom_in);
        assertEquals(1.1f, photo.getScale(), 0.01f);
        click(activity, R.id.button_collage_context_zoom_out);
        // Zoom in brings the scale to 1.1 and zoom out brings it back to 1.
        assertEquals(1f, photo.getScale(), 0.01f);
        float[] centre = photo.getCenter();
        // Move mode shows the arrows before they are used.
        click(activity, R.id.button_collage_move);
        click(activity, R.id.button_collage_context_move_left);
        click(activity, R.id.button_collage_context_move_up);
        // Each arrow step shifts the centre by 320 / 50 = 6.4 px on its axis.
        assertEquals(centre[0] - 320 / 50f, photo.getCenter()[0], 0.01f);
        assertEquals(centre[1] - 320 / 50f, photo.getCenter()[1], 0.01f);
        click(activity, R.id.button_collage_context_move_right);
        click(activity, R.id.button_collage_context_move_down);
        // Opposite steps cancel, so the centre returns to within 0.01.
        assertEquals(centre[0], photo.getCenter()[0], 0.01f);
        assertEquals(centre[1], photo.getCenter()[1], 0.01f);
    }

    private static float[] values(PieceView photo) {
        float[] v = new float[9];
        // Copies the 3x3 matrix into an array indexed by constants such as Matrix.MSCALE_X.
        photo.matrix.getValues(v);
        return v;
    }

    @Test
    public void moveModeButtonShowsAndHidesTheArrows() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        View arrows = activity.findViewById(R.id.layout_move);
        Button button = activity.findViewById(R.id.button_collage_move);
        // The arrows start GONE before any photo is selected.
        assertEquals(View.GONE, arrows.getVisibility());
        tap(activity.collageView, 0, 80, 235);
        click(activity, R.id.button_collage_move);
        assertEquals(View.VISIBLE, arrows.getVisibility());
        // The button's top compound drawable switches to the pressed move icon;
        // getCreatedFromResId tells which resource it came from.
        assertEquals(R.drawable.ic_move, shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
        click(activity, R.id.button_collage_move);
        assertEquals(View.GONE, arrows.getVisibility());
        // Leaving move mode restores the unpressed icon.
        assertEquals(R.drawable.ic_move_unpress, shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void zoomAndMoveStopAtTheirLimitsWithAToast() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        tap(activity.collageView, 0, 80, 235);
        PieceView photo = piece(activity, 0);
        for (int i = 0; i < 20; i++) {
            click(activity, R.id.button_collage_context_zoom_in);
        }
        // Twenty presses reach the zoom cap, which the maximum-zoom toast reports.
        assertEquals(activity.getString(R.string.collage_lib_maximum_zoom), ShadowToast.getTextOfLatestToast());
        assertTrue(photo.getScale() <= 4);
        for (int i = 0; i < 40; i++) {
            click(activity, R.id.button_collage_context_zoom_out);
        }
        assertEquals(activity.getString(R.string.collage_lib_minimum_zoom), ShadowToast.getTextOfLatestToast());
        // Forty presses from the cap reach the floor, which the minimum-zoom toast reports.
        assertTrue(photo.getScale() >= 0.5f);
        int[] buttons = {R.id.button_collage_context_move_left, R.id.button_collage_context_move_right,
                R.id.button_collage_context_move_up, R.id.button_collage_context_move_down};
        int[] messages = {R.string.collage_lib_max_left, R.string.collage_lib_max_right,
                R.string.collage_lib_max_top, R.string.collage_lib_max_bottom};
        click(activity, R.id.button_collage_move);
        for (int b = 0; b < 4; b++) {
            for (int i = 0; i < 60; i++) {
                // Sixty presses could move 60 × 6.4 = 384 px, enough to reach each direction's
                // limit.
                click(activity, buttons[b]);
            }
            assertEquals(activity.getString(messages[b]), ShadowToast.getTextOfLatestToast());
            // Each limit has its own toast, and the centre must still lie inside the piece's
            // bounds.
            assertTrue(photo.bounds.contains(photo.getCenter()[0], photo.getCenter()[1]));
        }
    }
}
