/*
 * Tests the home screen: the scan button's start, stop and clean states, the entry icons, tag deep
 * links, the permissions-fixed broadcast, back-key handling and the notification service. It also
 * holds two static helpers that the other test classes import: await, which polls a condition
 * while idling the main looper, and junk, which makes sized files under external storage. Before
 * each test, usage-stats access is set to allowed in the AppOpsManager shadow. Navigation is
 * checked by popping the shadow's queue of activities started for a result.
 */
package com.belrinex.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.clean.trashclear.TrashClearActivity;
import com.belrinex.cleanmaster.notifservice.NotificationService;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.ui.MemClearTwoActivity;
import com.belrinex.cleanmaster.ui.SettingMoreActivity;
import com.belrinex.cleanmaster.ui.UnopenPermissActivity;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.videoclean.SmallVideoScanActivity;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantUsageAccess() {
        // Sets OPSTR_GET_USAGE_STATS to MODE_ALLOWED for this app's uid, so usage-access checks
        // see it granted.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10000 ms, idling the main looper each pass so posted
        // callbacks run; the last check lets a late true pass and fails on false.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static File junk(String path, long size) throws Exception {
        // Parent folders are made first, then setLength gives the file its size without writing
        // data, and an existing file is resized to it.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String started(ShadowActivity shadow) {
        // Each call pops one intent, so checks must follow the order of the clicks.
        return shadow.getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void scanStopAndCleanFollowTheButtonsStates() throws Exception {
        // 3 MB of junk must show as num 3.00 with unit MB once the scan ends.
        junk("work/a.tmp", 3L * 1024 * 1024);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = home.findViewById(R.id.btn);
        assertEquals(app.getString(R.string.clear_sdk_start_scan), button.getText().toString());

        button.performClick();
        assertEquals(app.getString(R.string.clear_sdk_stop_scan), button.getText().toString());
        // Waits until scan_detail shows the detail label followed by " >", which marks the end of
        // the scan.
        await(() -> text(home, R.id.scan_detail).equals(app.getString(R.string.clear_sdk_clear_detail) + " >"));
        assertEquals("MB", text(home, R.id.unit));
        assertEquals("3.00", text(home, R.id.num));
        assertEquals(app.getString(R.string.clear_sdk_clear_start), button.getText().toString());

        home.findViewById(R.id.scan_detail).performClick();
        assertEquals(TrashClearActivity.class.getName(), started(shadowOf(home)));
        // In the clean state the button opens CleanActivity for result with request code 4.
        button.performClick();
        ShadowActivity.IntentForResult clean = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CleanActivity.class.getName(), clean.intent.getComponent().getClassName());
        assertEquals(4, clean.requestCode);
    }

    @Test
    public void stoppingAScanWithNothingFoundGoesBackToTheStart() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = home.findViewById(R.id.btn);
        button.performClick();
        assertEquals(app.getString(R.string.clear_sdk_stop_scan), button.getText().toString());
        // With no junk made, stopping the scan returns the button to its start label rather than
        // the clean label.
        button.performClick();
        assertEquals(app.getString(R.string.clear_sdk_start_scan), button.getText().toString());
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.battery_rl).performClick();
        assertEquals(ScanAppActivity.class.getName(), started(shadow));
        home.findViewById(R.id.main_btn_wx_container).performClick();
        assertEquals(RealScanActivity.class.getName(), started(shadow));
        home.findViewById(R.id.main_btn_sd_container).performClick();
        // The sd container opens SmallVideoScanActivity with videoNum 0 in its intent.
        Intent video = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SmallVideoScanActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(0, video.getIntExtra("videoNum", -1));
        home.findViewById(R.id.main_btn_speedup_container).performClick();
        assertEquals(MemClearTwoActivity.class.getName(), started(shadow));
        home.findViewById(R.id.permission_iv).performClick();
        assertEquals(UnopenPermissActivity.class.getName(), started(shadow));
        home.findViewById(R.id.setting_iv).performClick();
        assertEquals(SettingMoreActivity.class.getName(), started(shadow));
    }

    @Test
    public void tagDeepLinksAndTheFixedBroadcast() {
        // The wx tag opens RealScanActivity during setup, and a later intent with tag sd,
        // delivered through newIntent, opens ScanAppActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tag", "wx")).setup();
        MainActivity home = controller.get();
        assertEquals(RealScanActivity.class.getName(), started(shadowOf(home)));
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("tag", "sd"));
        assertEquals(ScanAppActivity.class.getName(), started(shadowOf(home)));

        // The icon is made visible first so the check shows the ACTION_PERMISSIONS_FIXED broadcast
        // hides it; idle lets the receiver run.
        home.findViewById(R.id.permission_iv).setVisibility(View.VISIBLE);
        app.sendBroadcast(new Intent(AdPlatformUtils.ACTION_PERMISSIONS_FIXED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.permission_iv).getVisibility());
    }

    @Test
    public void firstBackOfTheDayOffersAutoStartThenBackTwiceLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh home shows auto_open_rl.
        assertEquals(View.VISIBLE, home.findViewById(R.id.auto_open_rl).getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back shows the auto-start dialog; after it is dismissed, a second back shows
        // no new dialog but the back-again toast, and the third back finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        android.app.Dialog autoStart = ShadowDialog.getLatestDialog();
        assertTrue(autoStart.isShowing());
        autoStart.dismiss();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(autoStart, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
        assertEquals(false, home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeStartsTheNotificationWithActionsForItsTags() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service;
        boolean notificationStarted = false;
        // Drains the whole started-service queue, as other services can be in it besides
        // NotificationService.
        while ((service = shadowOf(home).getNextStartedService()) != null) {
            notificationStarted |= service.getComponent().getClassName().equals(NotificationService.class.getName());
        }
        assertTrue(notificationStarted);
        NotificationService notifications = Robolectric.buildService(NotificationService.class,
                new Intent().putExtra("notifCleanNum", "12.5").putExtra("notifCleanUnit", "MB")).create().startCommand(0, 1).get();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(nm).getNotification(NotificationService.NOTIFICATION_ID);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.notif_junk, "12.5MB"), shadowOf(shown).getContentTitle().toString());
        assertEquals("phoneClean", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("tag"));
        assertEquals("memClean", shadowOf(shown.actions[0].actionIntent).getSavedIntent().getStringExtra("tag"));
        assertNotNull(notifications);
    }
}
