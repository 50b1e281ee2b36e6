/*
 * Checks the collage's style sliders and border panel by reading rendered pixels. Points are given
 * in the cells' own coordinates and are mapped through the collage view's zoom matrix, so they
 * stay on the same cell as the size slider rescales the drawing. Sliders are driven by setProgress
 * alone. The border width and the line colour live in static fields, which are put back after each
 * test so that later tests start from the defaults.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageScreen.click;
import static com.evrabex.photo.main.activity.CollageScreen.open;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import blackandcolor.photo.editor.color.plash.effect.R;
import editorkit.base.app.feature.collage.grid.PieceView;
import lib.collage.base.module.editor.config.CollageConstants;
import lib.photo.editor.main.collage.border.BorderSettings;
import module.photo.editor.collage.lib.color.ColorPalette;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageStyleTest {

    /**
     * BorderSettings.borderWidth and CollageConstants.currentColor are static and outlive the
     * activity. Without this reset, a border set here would leak into the next test run in the
     * same process.
     */
    @After
    public void resetSharedBorder() {
        BorderSettings.borderWidth = 0;
        CollageConstants.currentColor = Color.WHITE;
    }

    private static void set(CollageArtActivity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    /** The drawn pixel at a point of the collage given in cell coordinates (before the size scaling). */
    private static int pixel(CollageArtActivity activity, float x, float y) {
        // Maps the point through zoomMatrix, the transform that turns cell coordinates into view
        // pixels, before reading the render.
        float[] p = {x, y};
        activity.collageView.zoomMatrix.mapPoints(p);
        return render(activity.collageView).getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void cornerSpacingAndSizeSlidersReshapeTheDrawnCells() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_collage_custom);
        // Child 3 of the flipper is the custom panel with the size, padding and corner sliders.
        assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getDisplayedChild());
        set(activity, R.id.seekbar_size, 0);
        set(activity, R.id.seekbar_padding, 0);
        // The active group's first piece is the red left cell. Its bounds are copied so the
        // unpadded cell can still be probed after the padding changes.
        PieceView left = activity.collageView.groupList.get(activity.collageView.activeGroup).pieces[0];
        RectF cell = new RectF(left.bounds);
        float y = cell.top + cell.height() / 4;
        assertEquals(Color.RED, pixel(activity, cell.right - 2, y));
        assertEquals(Color.RED, pixel(activity, cell.left + 2, cell.top + 2));

        set(activity, R.id.seekbar_padding, 30);
        // 30 padding turns the strip just inside the old right edge into white background.
        assertEquals(Color.WHITE, pixel(activity, cell.right - 2, y));
        set(activity, R.id.seekbar_round, 100);
        // A 100 corner radius turns the cell's own corner white while its centre stays red.
        assertEquals(Color.WHITE, pixel(activity, left.bounds.left + 2, left.bounds.top + 2));
        assertEquals(Color.RED, pixel(activity, left.bounds.centerX(), left.bounds.centerY()));
        set(activity, R.id.seekbar_size, 50);
        // The size slider changes the zoom, so the same point read unmapped misses the red cell,
        // while the mapped point still hits it.
        assertNotEquals(Color.RED, render(activity.collageView).getPixel((int) left.bounds.left + 2, (int) y));
        assertEquals(Color.RED, pixel(activity, left.bounds.left + 4, y));
    }

    @Test
    public void borderSliderAndColourLineOutlineTheCells() throws Exception {
        CollageArtActivity activity = open(CollageScreen.pathIntent(Color.GREEN));
        click(activity, R.id.button_collage_border);
        // Child 7 of the flipper is the border panel; the single green photo gives one cell.
        assertEquals(7, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getDisplayedChild());
        PieceView right = activity.collageView.groupList.get(activity.collageView.activeGroup).pieces[0];
        // The probe sits 8 px inside the cell's right edge, so a 1 px border leaves it green and a
        // 30 px border covers it.
        float x = right.bounds.right - 8;
        float y = right.bounds.centerY();
        set(activity, R.id.seekbar_collage_border, 1);
        assertEquals(Color.GREEN, pixel(activity, x, y));

        set(activity, R.id.seekbar_collage_border, 30);
        View picker = activity.findViewById(R.id.line_color_picker);
        // Aims at the middle of swatch 6, taking the picker's width as shared equally by
        // ColorPalette.colors; with 10 colours this is 6.5 / 10 of the width. A single down event
        // is enough to pick the colour.
        float touchX = picker.getWidth() * 6.5f / ColorPalette.colors.length;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, touchX, picker.getHeight() / 2f, 0));
        assertEquals(ColorPalette.colors[6], pixel(activity, x, y));
        // The border only outlines the cell, so its centre stays green.
        assertEquals(Color.GREEN, pixel(activity, right.bounds.centerX(), y));
    }
}
