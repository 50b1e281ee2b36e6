package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.io.File;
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
public class FrameEditorSavePermissionTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static void answer(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        FrameEditorScreen.idle();
    }

    /** The platform's answer to the last request, handed back as its permission screen does. */
    private static void answer(FrameEditorActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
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
        platform.getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = STORAGE;
        platform.setShouldShowRequestPermissionRationale(STORAGE[0], true);
        ShadowActivity screen = shadowOf(activity);

        press(activity, R.id.button_save_pip_image);
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(screen.getLastRequestedPermission());
        press(activity, R.id.button_save_pip_image);
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        platform.setShouldShowRequestPermissionRationale(STORAGE[0], false);
        ShadowActivity.PermissionsRequest denied = screen.getLastRequestedPermission();
        press(activity, R.id.button_save_pip_image);
        assertNotSame(denied, screen.getLastRequestedPermission());
        screen.clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        Intent share = FrameEditorScreen.waitFor(screen::getNextStartedActivity);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("KEY_CHOOSE")).isFile());
    }
}
