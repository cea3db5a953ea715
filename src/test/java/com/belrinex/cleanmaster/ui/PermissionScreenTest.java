/*
 * Checks the permission screen against what the Android shadows report for four grants: battery
 * optimisation exemption, overlay drawing, notifications and usage access. Each row shows either a
 * fix label or a fixed label, and a counter shows how many rows still need a fix. The first test
 * opens the screen with three grants missing, taps two rows to check which settings page each
 * opens, then grants one permission and pauses and resumes the screen so it rechecks. The second
 * test opens the screen with every grant in place and expects a count of 0 and a broadcast telling
 * the home screen.
 */
package com.belrinex.cleanmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the usage-stats app-op for this app's own uid and package, which the screen reads to
     * decide whether usage access is granted.
     */
    private void usageAccess(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Reads the text of a row's label, which holds either the fix or the fixed wording.
     */
    private static String text(UnopenPermissActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsFollowWhatAndroidReportsAndAFixOpensItsSettings() {
        // Overlay and usage access are denied and notifications are enabled; the battery exemption
        // is never set, so three rows need fixing.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        usageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<UnopenPermissActivity> controller = Robolectric.buildActivity(UnopenPermissActivity.class).setup();
        UnopenPermissActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_start_ll).getVisibility());
        assertEquals("立即修复", text(screen, R.id.auto_start_iv));
        assertEquals("立即修复", text(screen, R.id.float_window_iv));
        assertEquals("已修复", text(screen, R.id.notice_iv));
        assertEquals("立即修复", text(screen, R.id.fast_iv));
        assertEquals("3", text(screen, R.id.per_num_tv));

        // The usage access row opens the system usage access settings list.
        screen.findViewById(R.id.fast_ll).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // The guidance toast appears only after a delay, so the clock is advanced before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("请在列表中找到本应用，允许访问使用记录", ShadowToast.getTextOfLatestToast());

        // The auto start row is tied to the battery optimisation exemption, as shown by the
        // settings action it opens.
        screen.findViewById(R.id.auto_start_ll).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        batteryExemption(true);
        // Pausing and resuming makes the screen recheck its grants, which moves the row to fixed
        // and the count from 3 to 2.
        controller.pause().resume();
        assertEquals("已修复", text(screen, R.id.auto_start_iv));
        assertEquals("2", text(screen, R.id.per_num_tv));
    }

    private void batteryExemption(boolean granted) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), granted);
    }

    @Test
    public void allFixedTellsTheHomeScreen() {
        // All four grants are in place before the screen is built, so its first check already
        // finds nothing to fix.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        batteryExemption(true);
        ActivityController<UnopenPermissActivity> controller = Robolectric.buildActivity(UnopenPermissActivity.class).setup();
        assertEquals("0", text(controller.get(), R.id.per_num_tv));
        boolean sent = false;
        // Scans every broadcast the application sent for the permissions-fixed action; the OR
        // keeps a single match.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent |= AdPlatformUtils.ACTION_PERMISSIONS_FIXED.equals(broadcast.getAction());
        }
        assertTrue(sent);
    }
}
