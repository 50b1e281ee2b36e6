/*
 * Drives the collage screen by hand under Robolectric. The photo paths from a system property
 * become launch extras, with content-resolver streams behind them when there are several photos.
 * CollageScreen.open then starts the activity. The run ends either with a closed-screen notice or
 * with a window capture and a one-line summary read from the activity's public fields.
 */
package com.evrabex.photo.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ViewFlipper;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start command of the collage screen (not part of `mvn test`): does the host's part only. It builds the Intent
 * the app's gallery sends for the photos named in -Dphotos=a.jpg,b.jpg (one photo: selected_image_path; several:
 * photo_id_list with their streams handed to the ContentResolver), starts the screen, lets it load, writes
 * target/collage-screen.png and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCollageScreen {

    @Test
    public void start() throws Exception {
        // With -Dphotos unset, the empty default splits to a single empty entry. That takes the
        // one-photo branch, and the path given is the working directory's absolute path.
        String[] paths = System.getProperty("photos", "").split(",");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class);
        if (paths.length == 1) {
            intent.putExtra("selected_image_path", new File(paths[0]).getAbsolutePath());
        } else {
            long[] ids = new long[paths.length];
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                // Ids are 1-based positions: for a.jpg,b.jpg they are 1 and 2, each appended to
                // the external images URI that the resolver shadow answers below.
                ids[i] = i + 1;
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]);
                // The file is opened only when the supplier is called, so a missing path fails at
                // load time and not here, as an IllegalStateException wrapping the
                // FileNotFoundException.
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
            // The orientation array has one zero per photo, so its length matches the id array.
            intent.putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[paths.length]);
        }
        // Boolean.getBoolean reads -Dscrapbook, so anything other than "true" (in any case) gives
        // false.
        intent.putExtra("is_scrap_book", Boolean.getBoolean("scrapbook"));
        CollageArtActivity activity = CollageScreen.open(intent);
        // A screen that could load no photo finishes itself, so there is no window to capture.
        if (activity.isFinishing()) {
            System.out.println("The screen closed: no photo could be loaded.");
            return;
        }
        File png = new File("target/collage-screen.png");
        Bitmap shot = CollageScreen.writeWindow(activity, png);
        ViewFlipper panels = activity.findViewById(R.id.collage_view_flipper);
        // The layout is reported as the active group's index over the number of groups in the
        // collage view.
        System.out.println("Collage of " + activity.bitmaps.length + " photo(s), layout "
                + activity.collageView.activeGroup + " of " + activity.collageView.groupList.size()
                + (activity.hasBorder ? ", scrapbook mode" : "") + "; panel shown: " + panels.getDisplayedChild()
                + " (9 = none); window " + shot.getWidth() + "x" + shot.getHeight() + " written to " + png.getAbsolutePath());
    }
}
