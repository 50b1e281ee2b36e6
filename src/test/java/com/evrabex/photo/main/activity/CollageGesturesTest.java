/*
 * Robolectric tests that drive the collage view with made-up touch streams and check the result in
 * rendered pixels or in the pieces' scale, corner points and matrices. Each test opens the screen
 * through CollageScreen.open with solid-colour photos, so the colour at a pixel tells which photo
 * covers it. Gestures are built from touch and tap, whose time argument spaces the events. The
 * "is_scrap_book" extra switches to the layout where photos overlap and turn freely instead of
 * filling grid cells.
 */
package com.evrabex.photo.main.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.evrabex.photo.main.activity.CollageScreen.contains;
import static com.evrabex.photo.main.activity.CollageScreen.open;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static com.evrabex.photo.main.activity.CollageScreen.render;
import static com.evrabex.photo.main.activity.CollageScreen.tap;
import static com.evrabex.photo.main.activity.CollageScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import editorkit.base.app.feature.collage.grid.PieceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Touch on the collage: two photos side by side, each cell 154 x 311 px with its centre near (80, 235). */
@RunWith(RobolectricTestRunner.class)
public class CollageGesturesTest {

    /**
     * Splits the drag into two equal moves 20 ms apart and lifts at the end point, then runs the
     * main looper so posted work is done before the caller renders; drag(view, 0, 80, 235, 0, 40)
     * passes (80, 235), (80, 255), (80, 275).
     */
    private static void drag(CollageArtActivity.CollageView view, long t, float x, float y, float dx, float dy) {
        touch(view, t, ACTION_DOWN, x, y);
        touch(view, t + 20, ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, t + 40, ACTION_MOVE, x + dx, y + dy);
        touch(view, t + 60, ACTION_UP, x + dx, y + dy);
        CollageScreen.idle();
    }

    @Test
    public void dragMovesThePhotoInItsCellAndDoubleTapCentresItAgain() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        CollageArtActivity.CollageView view = activity.collageView;
        // Before any touch the top of the left cell is red, the baseline the later checks compare
        // against.
        assertEquals(Color.RED, render(view).getPixel(85, 100));
        drag(view, 0, 80, 235, 0, 40);
        // The photo left the top of its cell, and the other cell did not change.
        assertNotEquals(Color.RED, render(view).getPixel(85, 100));
        assertEquals(Color.GREEN, render(view).getPixel(240, 100));
        // The two taps are 150 ms apart at the same spot, making one double tap; starting at 1000
        // keeps them well after the drag's events.
        tap(view, 1000, 80, 235);
        tap(view, 1150, 80, 235);
        assertEquals(0, view.selectedPiece);
        assertEquals(Color.RED, render(view).getPixel(85, 100));
    }

    @Test
    public void pinchScalesTheTouchedPhoto() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        CollageArtActivity.CollageView view = activity.collageView;
        // Both fingers below stay inside the left cell (about y 80 to 390), so only pieces[0]
        // should change and pieces[1] serves as the control.
        PieceView photo = view.groupList.get(0).pieces[0];
        PieceView other = view.groupList.get(0).pieces[1];
        float before = photo.getScale();
        float otherBefore = other.getScale();
        touch(view, 0, ACTION_DOWN, 80, 130);
        // The second finger lands 340 - 130 = 210 px below the first; the moves widen the span to
        // 370 - 100 = 270 and then 430 - 40 = 390, so the expected factor is 390 / 270, about
        // 1.44, not 390 / 210.
        touch(view, 10, ACTION_POINTER_DOWN, 80, 130, 80, 340);
        touch(view, 20, ACTION_MOVE, 80, 100, 80, 370);
        touch(view, 30, ACTION_MOVE, 80, 40, 80, 430);
        // The fingers spread from 270 to 390 px after the scale gesture began.
        assertEquals(before * 390f / 270f, photo.getScale(), 0.01f);
        assertEquals(otherBefore, other.getScale(), 0f);
    }

    @Test
    public void draggingTheHandleBetweenCellsResizesThem() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        CollageArtActivity.CollageView view = activity.collageView;
        // Starts on the border at x = 160, where the handle between the two cells sits.
        drag(view, 0, 160, 235, 40, 0);
        PieceView[] pieces = view.groupList.get(0).pieces;
        // The collage is drawn at its opening size of 0.95, so 40 px on screen are 42 in the frame.
        assertEquals(160 + 40 / 0.95f, pieces[0].points[2].x, 0.5f);
        assertEquals(160 + 40 / 0.95f, pieces[1].points[0].x, 0.5f);
        assertTrue(pieces[0].bounds.width() > pieces[1].bounds.width() + 70);
        // (180, 150) belonged to the right cell before and is now left of the moved edge, so red
        // must have grown into it.
        assertEquals(Color.RED, render(view).getPixel(180, 150));
        // Dragged past the edge, the other cell keeps a tenth of the collage.
        drag(view, 1000, 200, 235, 200, 0);
        // Right edge minus left edge of the right piece, clamped at 32 although the drag asked for
        // more.
        assertEquals(32, pieces[1].points[2].x - pieces[1].points[0].x, 0.5f);
    }

    @Test
    public void aSlideFromTheBackgroundOntoAPhotoPicksItThereWithoutAJump() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN).putExtra("is_scrap_book", true));
        CollageArtActivity.CollageView view = activity.collageView;
        // Starts on empty background at (160, 60) and ends on red's centre (80, 235); red must
        // still be under the finger at the end.
        drag(view, 0, 160, 60, -80, 175);
        assertEquals(Color.RED, render(view).getPixel(80, 235));
    }

    @Test
    public void twoFingersTurnTheScrapbookPhotoAndSnapToRightAngles() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN).putExtra("is_scrap_book", true));
        CollageArtActivity.CollageView view = activity.collageView;
        touch(view, 0, ACTION_DOWN, 80, 235);
        // The second finger 100 px right of the first sets the starting angle between them to 0
        // degrees.
        touch(view, 10, ACTION_POINTER_DOWN, 80, 235, 180, 235);
        PieceView photo = view.groupList.get(0).pieces[view.selectedPiece];
        // Turns the second finger 30 degrees on screen (y grows downward); getRotationAngle
        // reports -30, and the zero tolerance shows no snapping that far from a right angle.
        touch(view, 20, ACTION_MOVE, 80, 235, 80 + 100 * cos(30), 235 + 100 * sin(30));
        assertEquals(-30f, view.getRotationAngle(photo.matrix), 0f);
        // At 87 degrees the photo snaps to a right angle.
        touch(view, 30, ACTION_MOVE, 80, 235, 80 + 100 * cos(87), 235 + 100 * sin(87));
        assertEquals(-90f, view.getRotationAngle(photo.matrix), 0f);
        assertTrue(view.isSnapping);
    }

    private static float cos(double degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    private static float sin(double degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    @Test
    public void scrapbookTapBringsAPhotoToTheTopAndItsDeleteHandleRemovesIt() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN).putExtra("is_scrap_book", true));
        CollageArtActivity.CollageView view = activity.collageView;
        // Green (120 x 80 around (240, 235)) is dragged half over red (around (80, 235)).
        drag(view, 0, 240, 235, -80, 0);
        assertEquals(Color.GREEN, render(view).getPixel(120, 235));
        // x = 40 lies in red (about 20 to 140) but not in green (about 100 to 220 after the move),
        // so only red is hit.
        tap(view, 1000, 40, 235);
        assertEquals(Color.RED, render(view).getPixel(120, 235));
        // After the tap red is at index 1, the last slot of pieces, which is where the top photo
        // is checked for.
        PieceView red = view.groupList.get(0).pieces[1];
        float[] corner = {0, 0};
        // Maps the photo's own origin through its matrix to its top-left corner on screen, where
        // the delete handle is tapped.
        red.matrix.mapPoints(corner);
        tap(view, 2000, corner[0], corner[1]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        CollageScreen.idle();
        assertEquals(1, view.groupList.get(0).pieces.length);
        assertFalse(contains(render(view), Color.RED));
        assertTrue(contains(render(view), Color.GREEN));
    }
}
