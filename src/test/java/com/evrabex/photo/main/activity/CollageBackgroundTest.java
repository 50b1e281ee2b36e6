/*
 * Robolectric tests of the collage screen's background tools: a colour or pattern picked from the
 * lists, a gallery photo as background, the blur slider on that photo, and the cascade of nested
 * copies. Photos are PNG-encoded bitmaps registered under MediaStore URIs on the shadow content
 * resolver, so the screen decodes them as if they came from the gallery. Each check renders the
 * collage view and reads pixels at points derived from boundsRect, so the assertions follow the
 * frame wherever layout puts it. CollageScreen supplies the helpers that open, click, press and
 * idle the screen.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.CollageScreen.click;
import static com.evrabex.photo.main.activity.CollageScreen.open;
import static com.evrabex.photo.main.activity.CollageScreen.photosIntent;
import static com.evrabex.photo.main.activity.CollageScreen.press;
import static com.evrabex.photo.main.activity.CollageScreen.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import module.photo.editor.collage.lib.color.ColorPalette;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric provides the Android framework on the JVM, including the shadow content resolver
 * that register relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageBackgroundTest {

    /** Registers under a MediaStore id a 300 x 200 blue photo whose top 10 rows are a red band. */
    private static Uri bandedPhoto(long id) {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The red band covers rows 0 to 9 of 200, a twentieth of the height, so it lands at the
        // top edge of wherever the photo is drawn.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 300; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        return register(id, photo);
    }

    private static Uri register(long id, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels are exactly Color.RED and Color.BLUE.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] data = out.toByteArray();
        // The id is appended to the external images URI, so each id gives its own photo URI.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
        return uri;
    }

    private static void clickItem(CollageArtActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        // The list is measured and laid out by hand, 2000 px wide so the requested items get
        // bound; without layout findViewHolderForAdapterPosition finds no holder.
        list.layout(0, 0, 2000, 200);
        press(list.findViewHolderForAdapterPosition(position).itemView);
        // Idling lets work posted by the click run before the test reads the screen.
        CollageScreen.idle();
    }

    /** Moves a slider the way a finger does: progress, then the release the screen acts on. */
    private static void slide(CollageArtActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress called from code never triggers onStopTrackingTouch, so the screen's
        // listener is called directly with the bar.
        activity.seekBarListener.onStopTrackingTouch(bar);
        CollageScreen.idle();
    }

    /** The background pixel just inside the frame's top left corner, outside the shrunken cells. */
    private static int corner(CollageArtActivity activity) {
        Bitmap shown = render(activity.collageView);
        // The casts truncate, so a frame whose left edge is 12.7 is sampled at x = 14.
        return shown.getPixel((int) activity.collageView.boundsRect.left + 2, (int) activity.collageView.boundsRect.top + 2);
    }

    /** The runs of red pixels down the frame's centre line, from its top to where the half-size collage starts. */
    private static int redBandsAboveTheCollage(CollageArtActivity activity) {
        Bitmap shown = render(activity.collageView);
        CollageArtActivity.CollageView view = activity.collageView;
        int x = (int) view.boundsRect.centerX();
        int runs = 0;
        boolean inRed = false;
        // The scan runs from the frame's top to two rows short of a quarter of its height, where
        // the half-size collage begins; for a 480 px frame that is rows 0 to 117 below the top.
        for (int y = (int) view.boundsRect.top; y < view.boundsRect.top + view.boundsRect.height() / 4 - 2; y++) {
            int p = shown.getPixel(x, y);
            // Thresholds instead of exact colours, so scaled or anti-aliased edge pixels still
            // fall on one side.
            boolean red = Color.red(p) > 128 && Color.blue(p) < 128;
            if (red && !inRed) {
                // A run is counted only on entering red, so a band several pixels tall counts
                // once.
                runs++;
            }
            inRed = red;
        }
        return runs;
    }

    @Test
    public void colourPatternAndPickedPhotoBecomeTheBackground() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_collage_background);
        // Child 2 of the flipper is the panel the background button opens.
        assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getDisplayedChild());
        // Pattern item 0 opens the colour list instead of setting a pattern.
        clickItem(activity, R.id.recyclerView_pattern, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_container).getVisibility());
        clickItem(activity, R.id.recyclerView_color, 3);
        // Colour item 3 is expected to paint ColorPalette.colors[3], so the list and the palette
        // share indices.
        assertEquals(ColorPalette.colors[3], corner(activity));
        click(activity, R.id.hide_color_container);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.color_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pattern_container).getVisibility());

        clickItem(activity, R.id.recyclerView_pattern, 2);
        BitmapFactory.Options raw = new BitmapFactory.Options();
        // inScaled is off so the decoded tile keeps the file's pixel size and one tile width is
        // exactly the repeat distance.
        raw.inScaled = false;
        Bitmap tile = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern_2, raw);
        // Pattern 2 tiles the background bitmap: the tile's pixel (5, 7) reappears one tile width
        // to the right.
        assertEquals(tile.getPixel(5, 7), activity.textStickerView.bitmap.getPixel(tile.getWidth() + 5, 7));
        // The pattern replaced the colour picked before.
        assertNotEquals(ColorPalette.colors[3], corner(activity));

        click(activity, R.id.button_collage_pattern_image);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(244, picker.requestCode);
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The answer goes to the very intent that was started, with the magenta photo's URI as its
        // data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(register(50, photo)));
        CollageScreen.idle();
        assertEquals(Color.MAGENTA, corner(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_collage_blur).getVisibility());
        // After a photo is picked, the blur button appears and the flipper switches to child 5,
        // the blur panel.
        assertEquals(5, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getDisplayedChild());
    }

    @Test
    public void aPhotoPickedBeforeARestartedScreenHasItsPhotosBecomesTheBackground() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The screen is made anew, as after the system freed it, and the gallery answers before its photos load.
        ActivityController<CollageArtActivity> screen = Robolectric.buildActivity(CollageArtActivity.class, photosIntent(Color.RED, Color.GREEN)).create().start();
        // onActivityResult is called directly with the same request code 244, after create and
        // start but before resume.
        screen.get().onActivityResult(244, Activity.RESULT_OK, new Intent().setData(register(53, photo)));
        CollageArtActivity activity = screen.resume().visible().get();
        // The sleep gives the background loading real time: up to 500 rounds of 10 ms, five
        // seconds, until collageView exists.
        for (int i = 0; i < 500 && activity.collageView == null; i++) {
            Thread.sleep(10);
            CollageScreen.idle();
        }
        assertEquals(Color.MAGENTA, corner(activity));
    }

    @Test
    public void blurSliderBlursTheBackgroundPhotoMoreAsItGrows() throws Exception {
        Intent intent = photosIntent(Color.BLUE);
        // The banded photo is registered under id 1 after the intent is built and before the
        // screen opens, so that is the image the screen loads.
        bandedPhoto(1);
        CollageArtActivity activity = open(intent);
        click(activity, R.id.button_collage_blur);
        // Child 5 is the blur panel, the same one a picked photo opens.
        assertEquals(5, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getDisplayedChild());
        int[] red = new int[3];
        int[] progress = {0, 20, 100};
        for (int i = 0; i < 3; i++) {
            slide(activity, R.id.seekbar_collage_blur, progress[i]);
            Bitmap shown = render(activity.collageView);
            RectF frame = activity.collageView.boundsRect;
            // Samples the centre column a fortieth of the way down, halfway into the band; for a
            // 480 px frame that is 12 rows below the top.
            red[i] = Color.red(shown.getPixel((int) frame.centerX(), (int) (frame.top + frame.height() / 40)));
        }
        // At blur 0 the band stays almost pure red, above 240. More blur mixes in blue, so red
        // must fall strictly from progress 0 to 20 to 100. The failure message shows all three
        // values.
        assertTrue(red[0] + " " + red[1] + " " + red[2], red[0] > 240 && red[0] > red[1] && red[1] > red[2]);
    }

    @Test
    public void cascadeDrawsTheGivenNumberOfNestedCopiesAroundTheCollage() throws Exception {
        Intent intent = photosIntent(Color.BLUE);
        bandedPhoto(1);
        CollageArtActivity activity = open(intent);
        click(activity, R.id.button_collage_cascade);
        // Child 6 is the cascade panel.
        assertEquals(6, ((ViewFlipper) activity.findViewById(R.id.collage_view_flipper)).getDisplayedChild());
        // Cascade blur goes to 0 first, so the bands keep sharp edges and count as separate runs.
        slide(activity, R.id.seekbar_collage_blur_cascade, 0);
        ((SeekBar) activity.findViewById(R.id.seekbar_cascade_number)).setProgress(2);
        // The frame's own band and one band per copy.
        assertEquals(4, redBandsAboveTheCollage(activity));
    }

    @Test
    public void aCancelledPickChangesNothingAndAPickedPhotoShowsSharpAtBlurZero() throws Exception {
        CollageArtActivity activity = open(photosIntent(Color.RED, Color.GREEN));
        click(activity, R.id.button_collage_background);
        click(activity, R.id.button_collage_pattern_image);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick carries no data intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        CollageScreen.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.button_collage_blur).getVisibility());
        // With nothing picked, the blur button stays gone and the background stays white.
        assertEquals(Color.WHITE, corner(activity));

        click(activity, R.id.button_collage_pattern_image);
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No idle follows this result; the slide below idles before anything is read.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(bandedPhoto(51)));
        slide(activity, R.id.seekbar_collage_blur, 0);
        // At blur 0 the displayed bitmap is the background bitmap object itself, not a blurred
        // copy.
        assertSame(activity.textStickerView.bitmap, activity.collageView.displayBitmap);
        Bitmap shown = render(activity.collageView);
        RectF frame = activity.collageView.boundsRect;
        // Two rows below the frame's top lies inside the red band, which must show pure red with
        // nothing mixed in.
        assertEquals(Color.RED, shown.getPixel((int) frame.centerX(), (int) frame.top + 2));
    }

    @Test
    public void cascadeCountRunsFromOneToTenCopies() throws Exception {
        Intent intent = photosIntent(Color.BLUE);
        bandedPhoto(1);
        CollageArtActivity activity = open(intent);
        click(activity, R.id.button_collage_cascade);
        slide(activity, R.id.seekbar_collage_blur_cascade, 0);
        ((SeekBar) activity.findViewById(R.id.seekbar_cascade_number)).setProgress(0);
        // Progress 0 is one copy: its band plus the frame's own make two runs.
        assertEquals(2, redBandsAboveTheCollage(activity));
        ((SeekBar) activity.findViewById(R.id.seekbar_cascade_number)).setProgress(9);
        // Ten copies close up into one red run that reaches the collage; nine would leave blue above it.
        assertEquals(1, redBandsAboveTheCollage(activity));
        Bitmap shown = render(activity.collageView);
        RectF frame = activity.collageView.boundsRect;
        // Three rows above where the collage begins is still red, so the run reaches down to the
        // collage.
        assertEquals(Color.RED, shown.getPixel((int) frame.centerX(), (int) (frame.top + frame.height() / 4) - 3));
    }
}
