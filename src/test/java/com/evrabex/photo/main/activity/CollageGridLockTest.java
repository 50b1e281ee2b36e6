/*
 * Tests for the grid lock button: a tap locks at once, while unlocking waits for a confirmation
 * dialog. The state lives in the static CollageArtActivity.gridLocked, is written to default
 * shared preferences on pause and read when the screen opens. While locked, the fit button is
 * hidden, a drag leaves the photo covering its cell, and zooming out stops at the minimum with a
 * toast.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageScreen.click;
import static com.evrabex.photo.main.activity.CollageScreen.open;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static com.evrabex.photo.main.activity.CollageScreen.render;
import static com.evrabex.photo.main.activity.CollageScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import blackandcolor.photo.editor.color.plash.effect.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The grid lock button, and what a locked grid keeps. */
@RunWith(RobolectricTestRunner.class)
public class CollageGridLockTest {

    /**
     * gridLocked is static, so it outlives the activity and would carry a lock into the next test
     * in the same process; each test ends by clearing it.
     */
    @After
    public void unlock() {
        CollageArtActivity.gridLocked = false;
    }

    private static int lockIcon(CollageArtActivity activity) {
        Button lock = activity.findViewById(R.id.button_collage_grid_lock);
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource it
        // was made from, so the icon is checked without comparing bitmaps.
        return shadowOf(lock.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void aTapLocksAndUnlockingAsksFirst() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        View fit = activity.findViewById(R.id.button_collage_context_fit);
        click(activity, R.id.button_collage_grid_lock);
        assertTrue(CollageArtActivity.gridLocked);
        assertEquals(R.drawable.ic_locked_sel, lockIcon(activity));
        assertEquals(View.GONE, fit.getVisibility());
        // The second tap only opens the dialog: gridLocked stays true until the positive button is
        // pressed and idle lets its handler run.
        click(activity, R.id.button_collage_grid_lock);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.collage_lib_unlock_message), message.getText().toString());
        assertTrue(CollageArtActivity.gridLocked);
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        CollageScreen.idle();
        assertFalse(CollageArtActivity.gridLocked);
        assertEquals(R.drawable.ic_unlock_sel, lockIcon(activity));
        assertEquals(View.VISIBLE, fit.getVisibility());
    }

    @Test
    public void theLockIsSavedOnPauseAndReadWhenTheScreenStarts() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_collage_grid_lock);
        // Pausing through the controller writes "is_grid_locked2"; clearing the static flag
        // afterwards means the next open can only see the lock by reading that preference.
        CollageScreen.controller.pause();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_grid_locked2", false));
        CollageArtActivity.gridLocked = false;
        activity = open(photosIntent(Color.RED, Color.GREEN));
        assertTrue(CollageArtActivity.gridLocked);
        assertEquals(View.GONE, activity.findViewById(R.id.button_collage_context_fit).getVisibility());
    }

    @Test
    public void aLockedPhotoKeepsCoveringItsCell() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        CollageArtActivity.CollageView view = activity.collageView;
        click(activity, R.id.button_collage_grid_lock);
        float scale = view.groupList.get(0).pieces[0].getScale();
        touch(view, 0, MotionEvent.ACTION_DOWN, 80, 235);
        // The same 40 px downward drag that uncovers the top of an unlocked cell here leaves red
        // at (85, 100).
        touch(view, 20, MotionEvent.ACTION_MOVE, 80, 275);
        touch(view, 40, MotionEvent.ACTION_UP, 80, 275);
        assertEquals(Color.RED, render(view).getPixel(85, 100));
        // On a locked grid the zoom-out is refused at the starting scale: the minimum-zoom toast
        // appears and the scale is compared with zero tolerance.
        click(activity, R.id.button_collage_context_zoom_out);
        assertEquals(activity.getString(R.string.collage_lib_minimum_zoom), ShadowToast.getTextOfLatestToast());
        assertEquals(scale, view.groupList.get(0).pieces[0].getScale(), 0f);
    }
}
