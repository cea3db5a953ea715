/*
 * Checks BaseActivity's runtime permission request flow, using a saved preference flag to decide
 * whether to ask. The activity asks for missing permissions during setup and clears the flag, so
 * it asks only once. A refusal shows a settings dialog and sets the flag again.
 */
package com.belrinex.cleanmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belrinex.cleanmaster.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    @Test
    public void baseActivityAsksForMissingPermissionsOnce() {
        // Sets the flag that makes the activity check its permissions during setup.
        PrefsUtils.putPref(RuntimeEnvironment.getApplication(), "SP_CHECK_PERMISSION", true);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        // READ_PHONE_STATE is the first permission in the request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The flag is read with a default of true, so false proves it was cleared after asking.
        assertEquals(false, PrefsUtils.getPref(activity, "SP_CHECK_PERMISSION", true));

        // a refusal offers the settings dialog and asks again on the next resume
        activity.onRequestPermissionsResult(0, AdPlatformUtils.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Only the first permission is refused here, and that alone is enough to show the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flag is read with a default of false, so true proves the refusal wrote it back.
        assertEquals(true, PrefsUtils.getPref(activity, "SP_CHECK_PERMISSION", false));
    }
}
