package com.belrinex.cleanmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    @Test
    public void theManifestsApplicationIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CleanApplication);
        assertNotNull(CleanApplication.getAppContext());
    }

    @Test
    public void timeUtilsComparesDaysAndTimeWindows() {
        assertTrue(TimeUtils.isSameDay("2026-12-16 08:00:00", "2026-12-16 23:59:59"));
        assertFalse(TimeUtils.isSameDay("2026-12-16 08:00:00", "2026-12-17 08:00:00"));
        assertFalse(TimeUtils.isSameDay(TimeUtils.currentDate(), "0"));
        assertTrue(TimeUtils.isSameDay(TimeUtils.currentDate(), TimeUtils.currentDate()));
        assertTrue(TimeUtils.isInRange("23:59:59", "11:00:00", "24:00:00"));
        assertTrue(TimeUtils.isInRange("11:00:00", "11:00:00", "24:00:00"));
        assertFalse(TimeUtils.isInRange("10:59:59", "11:00:00", "24:00:00"));
        assertEquals("3天", TimeUtils.formatElapsed("2026-12-16 08:00:00", "2026-12-13 07:00:00", 1));
        assertEquals("0", TimeUtils.formatElapsed("2026-12-16 08:00:00", "2026-12-16 01:00:00", 1));
    }

    @Test
    public void dialogsWriteTheirOnceADayPrefs() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> confirmed = new ArrayList<String>();
        DialogHelper.showAutoStartDialog(activity, confirmed::add);
        assertTrue(TimeUtils.isSameDay(TimeUtils.currentDate(), (String) PrefsUtils.getPref(activity, "SP_AUTO_START_TIME", "0")));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        DialogHelper.showAddApkDialog(activity, false);
        DialogHelper.showAddApkDialog(activity, true);
        assertEquals(1, PrefsUtils.getPref(activity, "SP_CLEAN_APK_INSTALL_NUM", 0));
        assertTrue(TimeUtils.isSameDay(TimeUtils.currentDate(), (String) PrefsUtils.getPref(activity, "SP_AUTO_CLEAN_TIME", "0")));

        DialogHelper.showPermissionDialog((BaseActivity) activity);
        assertEquals(true, PrefsUtils.getPref(activity, "SP_CHECK_PERMISSION", false));
    }

    @Test
    public void stringResourcesTurnsATipKeyIntoItsText() {
        String text = new StringResources().getLocalizedString("tip_permission_24");
        assertEquals("请在列表中找到本应用，允许访问使用记录", text);
    }

    @Test
    public void baseActivityAsksForMissingPermissionsOnce() {
        PrefsUtils.putPref(RuntimeEnvironment.getApplication(), "SP_CHECK_PERMISSION", true);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(false, PrefsUtils.getPref(activity, "SP_CHECK_PERMISSION", true));

        // a refusal offers the settings dialog and asks again on the next resume
        activity.onRequestPermissionsResult(0, AdPlatformUtils.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, PrefsUtils.getPref(activity, "SP_CHECK_PERMISSION", false));
    }
}
