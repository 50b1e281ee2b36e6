/*
 * Covers the frame editor's cut-out sticker, new text placement, restoring state after the
 * activity is recreated, and the save path that asks for storage permission. Screens are opened
 * and driven through FrameEditorScreen, with touch and alpha reused from CollageStickerTest. The
 * permission test sets up the shadow package manager so storage shows among the app's requested
 * permissions. It then answers each request by calling the activity's permission-result dispatch
 * with an Intent built like the platform's reply, and checks the resulting toast or the share
 * screen started with the saved file.
 */
package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.cutSticker;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.appcompat.app.AlertDialog;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import java.io.File;
import lib.photo.core.collage.edit.decorate.CollageStateHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorCutTextRestartSaveTest {
    /**
     * Storage is the only permission this save path asks for; the array is compared with each
     * request and echoed back in the answers.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void cutFromAGalleryContentPhotoComesBackAsTheSelectedSticker() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        FrameOverlayView sticker = cutSticker(activity, Color.GREEN);
        assertTrue(sticker.isSelected());
        // The cut is filled with the colour passed to cutSticker, so its source bitmap reads
        // green.
        assertEquals(Color.GREEN, sticker.sourceBitmap.getPixel(32, 24));
    }

    @Test
    public void aNewTextStartsInTheMiddleOfTheCanvas() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        click(activity, R.id.button_pip_layout);
        click(activity, R.id.button_pip_text);
        // The text editor is the first child of the fragment container. In it, child 0 is the
        // input and child 2 a bar whose child 1 confirms the text.
        ViewGroup editor = (ViewGroup) ((ViewGroup) activity.findViewById(activity.fragmentContainerId)).getChildAt(0);
        ((EditText) editor.getChildAt(0)).setText("Hello");
        ((ViewGroup) editor.getChildAt(2)).getChildAt(1).performClick();
        FrameEditorScreen.idle();
        FrameLayout canvas = activity.stickerContainer;
        DecorateView text = (DecorateView) canvas.getChildAt(canvas.getChildCount() - 1);
        RectF box = new RectF();
        // measureText fills the box in the text's own space from its width; mapRect then carries
        // it through the text's matrix to canvas coordinates. Its centre must fall within 1 px of
        // the canvas centre.
        CollageStateHelper.measureText(text.getTextData(), text.getWidth(), box);
        text.getData().matrix.mapRect(box);
        assertEquals(canvas.getWidth() / 2f, box.centerX(), 1);
        assertEquals(canvas.getHeight() / 2f, box.centerY(), 1);
    }

    @Test
    public void afterARestartAnOpenCropIsClosedAndAStickerOpensItsEditBarAndErases() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        click(activity, R.id.button_pip_layout);
        click(activity, R.id.button_pip_crop);
        activity = FrameEditorScreen.recreate();
        // After recreation, the crop panel is not brought back, so the motion container is empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.motion_fragment_container)).getChildCount());
        FrameOverlayView sticker = cutSticker(activity, Color.GREEN);
        // The sticker survives a second recreation as the new canvas's first child.
        activity = FrameEditorScreen.recreate();
        FrameLayout canvas = activity.stickerContainer;
        assertEquals(sticker, canvas.getChildAt(0));
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f;
        CollageStickerTest.swipe(sticker, x, y, x, y);
        assertTrue(activity.findViewById(R.id.ll_sticker_edit_option).isShown());
        click(activity, R.id.btn_sticker_eraser);
        // A 60 px stroke through the canvas centre, which is where the tap selected the sticker.
        CollageStickerTest.swipe(activity.eraserView, x - 30, y, x + 30, y);
        click(activity, R.id.btn_eraser_sticker_done);
        assertEquals(0, CollageStickerTest.alpha(sticker, x, y));
    }

    /** The platform's answer to the last request, handed back as its permission screen does. */
    private static void answer(FrameEditorActivity activity, int result) {
        // Reads the request the activity last made through the shadow, with its request code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The reply carries parallel arrays of names and results, as the platform's permission
        // screen returns them.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
        // dispatchRequestPermissionsResult is not public, so it is called through reflection with
        // the matching request code. This sends the answer down the activity's normal result path.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        FrameEditorScreen.idle();
    }

    @Test
    public void whereThePlatformNeedsStorageSaveAsksForItThenSavesOrSaysItCannot() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        Application app = RuntimeEnvironment.getApplication();
        // Up to API 28 the platform keeps the manifest's storage permission (maxSdkVersion 28) among the requested ones.
        ShadowPackageManager platform = shadowOf(app.getPackageManager());
        // Puts storage into the package's requested permissions, which the save path looks at
        // before asking.
        platform.getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = STORAGE;
        // With rationale set to true, each save first shows an explanation dialog.
        platform.setShouldShowRequestPermissionRationale(STORAGE[0], true);
        ShadowActivity screen = shadowOf(activity);
        click(activity, R.id.button_save_pip_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        FrameEditorScreen.idle();
        assertNull(screen.getLastRequestedPermission());
        click(activity, R.id.button_save_pip_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FrameEditorScreen.idle();
        // After the positive button the request is made, and a denial ends in the
        // permission-denied toast.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // With no rationale needed, the save requests the permission at once.
        platform.setShouldShowRequestPermissionRationale(STORAGE[0], false);
        click(activity, R.id.button_save_pip_image);
        // Activities started earlier are cleared, so the next one read is the share screen started
        // after the grant.
        screen.clearNextStartedActivities();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        Intent share = FrameEditorScreen.waitFor(screen::getNextStartedActivity);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        // KEY_CHOOSE carries the path of the saved image, which must exist as a file.
        assertTrue(new File(share.getStringExtra("KEY_CHOOSE")).isFile());
    }
}
