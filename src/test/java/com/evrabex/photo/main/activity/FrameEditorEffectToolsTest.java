/*
 * Checks the frame editor's blur, colour splash, motion and brush tools on a photo that is red on
 * the left and blue on the right, 400 by 200. Each tool opens a panel in its own container, and
 * tools() counts that container's children to tell whether the panel is still open. Results are
 * read with pixel() at fractions of the picture, so a point like 0.49 across sits just left of the
 * colour boundary and shows any mixing there. Cancel, back and apply are pressed through the
 * panel's buttons or the activity.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.drag;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.pixel;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static com.evrabex.photo.main.activity.FrameEditorScreen.panel;
import static com.evrabex.photo.main.activity.FrameEditorScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;
import blackandcolor.photo.editor.color.plash.effect.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorEffectToolsTest {

    /**
     * A count of 0 means the tool's panel has been removed from the container.
     */
    private static int tools(FrameEditorActivity activity, int container) {
        return ((ViewGroup) activity.findViewById(container)).getChildCount();
    }

    @Test
    public void blurCancelKeepsBackClosesApplyBlursTheEdge() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)));
        press(activity.findViewById(R.id.button_pip_blur));
        press(panel(activity.blurFragment), R.id.tool_cancel);
        // Cancel leaves the pixel just left of the boundary pure red.
        assertEquals(Color.RED, pixel(activity, 0.49f, 0.5f));
        press(activity.findViewById(R.id.button_pip_blur));
        activity.onBackPressed();
        FrameEditorScreen.idle();
        // Back closes the blur panel without applying it.
        assertEquals(0, tools(activity, R.id.blur_fragment_container));
        press(activity.findViewById(R.id.button_pip_blur));
        press(panel(activity.blurFragment), R.id.tool_apply);
        int edge = pixel(activity, 0.49f, 0.5f);
        // Apply mixes blue into the red side at the boundary and closes the panel.
        assertTrue(Color.red(edge) < 255 && Color.blue(edge) > 0);
        assertEquals(0, tools(activity, R.id.blur_fragment_container));
    }

    @Test
    public void colourSplashIsGreyButWhereTheFingerPainted() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)).putExtra("OpenTab", 4));
        // The panel is reused for Blur and again for Colour splash: each keeps its own type.
        press(activity.findViewById(R.id.button_pip_blur));
        assertTrue(activity.findViewById(R.id.blur_strength).isShown());
        press(activity.findViewById(R.id.button_pip_color));
        // The same panel opened as colour splash no longer holds the blur strength slider.
        assertEquals(null, activity.findViewById(R.id.blur_strength));
        // The finger paints across the top-left quarter, from 0.1 to 0.4 across at 0.25 down.
        drag(activity.blurFragment, 0.1f, 0.25f, 0.4f, 0.25f);
        press(panel(activity.blurFragment), R.id.tool_apply);
        assertEquals(Color.RED, pixel(activity, 0.25f, 0.25f));
        int grey = pixel(activity, 0.25f, 0.75f);
        // The unpainted lower-left stays at the same position but turns grey: all three channels
        // equal.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    @Test
    public void motionSmearsThePhotoAlongTheAngle() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)).putExtra("OpenTab", 1));
        ((SeekBar) activity.findViewById(R.id.motion_angle)).setProgress(25);
        press(panel(activity.brushFragment), R.id.tool_apply);
        // Applying the tab opened by the OpenTab extra leaves the boundary point red.
        assertEquals(Color.RED, pixel(activity, 0.48f, 0.5f));
        press(activity.findViewById(R.id.button_pip_motion));
        press(panel(activity.brushFragment), R.id.tool_apply);
        // After the motion button, apply smears blue across the boundary, while x 0.25, far from
        // it, stays red.
        assertNotEquals(Color.RED, pixel(activity, 0.48f, 0.5f));
        assertEquals(Color.RED, pixel(activity, 0.25f, 0.5f));
    }

    @Test
    public void brushesPaintTheChosenColourAndASecondTapReusesThePanel() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 400, 200)));
        press(activity.findViewById(R.id.button_pip_brushes));
        press(activity.findViewById(R.id.button_pip_brushes));
        // A second tap on the brushes button reuses the panel instead of adding another.
        assertEquals(1, tools(activity, R.id.motion_fragment_container));
        // The fourth colour swatch paints #4CAF50.
        press(((ViewGroup) activity.findViewById(R.id.brush_colors)).getChildAt(3));
        drag(activity.brushesFragment, 0.1f, 0.5f, 0.9f, 0.5f);
        press(panel(activity.brushesFragment), R.id.tool_apply);
        assertEquals(Color.parseColor("#4CAF50"), pixel(activity, 0.3f, 0.5f));
        // Only the stroke along 0.5 down is painted; 0.1 down stays red.
        assertEquals(Color.RED, pixel(activity, 0.3f, 0.1f));
        press(activity.findViewById(R.id.button_pip_brushes));
        activity.onBackPressed();
        FrameEditorScreen.idle();
        // Back closes the reused brushes panel.
        assertEquals(0, tools(activity, R.id.motion_fragment_container));
    }
}
