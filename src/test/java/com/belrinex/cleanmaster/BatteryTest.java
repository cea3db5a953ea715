/*
 * Exercises the battery screens under Robolectric. The tests cover scanning running apps and
 * ending them, the accessibility and usage-access prompts, the three save modes and their stored
 * key, and the run screen's timed end on the result page. They also cover the custom-mode editor,
 * the usage ranking and the app whitelist. Fake apps are installed in the shadow package manager
 * and given usage stats, and setUp grants usage-stats access through the shadow app-ops manager so
 * the scans can read those stats. Background work is waited on with awaitIdling, which both sleeps
 * the test thread and advances the main looper.
 */
package com.belrinex.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrinex.cleanmaster.batterymaster.ui.PowerModeDetailActivity;
import com.belrinex.cleanmaster.batterymaster.ui.PowerSaveModeActivity;
import com.belrinex.cleanmaster.batterymaster.ui.PowerSaveModeRunActivity;
import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.batterymaster.ui.usage.PowerUsageActivity;
import com.belrinex.cleanmaster.batterymaster.utils.AppWhitelist;
import com.belrinex.cleanmaster.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.batterymaster.utils.ModeManager;
import com.belrinex.cleanmaster.batterymaster.utils.PowerControllerProxy;
import com.belrinex.cleanmaster.batterymaster.utils.SelectAppInfo;
import com.belrinex.cleanmaster.batterymaster.utils.ShareDataUtil;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Granted before each test so the scans can read usage; the no-access test overrides this
        // with MODE_IGNORED.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static void awaitIdling(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 seconds of wall time. Each round sleeps 10 ms for worker threads
        // and advances the main looper's clock by 200 ms, so posted and delayed main-thread tasks
        // run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // A condition still false at the deadline fails here instead of hanging the test.
        assertTrue(condition.getAsBoolean());
    }

    private void runningApp(String pkg, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.name = label;
        // loadLabel returns nonLocalizedLabel when it is set, so the package shows under the given
        // label.
        info.nonLocalizedLabel = label;
        info.enabled = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = info;
        // Installing the package in the shadow package manager makes it resolvable, and the usage
        // entry below makes it appear in usage queries.
        shadowOf(app.getPackageManager()).installPackage(pi);
        // 10 seconds since first use, 5 of them in the foreground.
        usage(UsageStatsManager.INTERVAL_BEST, pkg, 10000, 5000);
    }

    private void usage(int interval, String pkg, long since, long foreground) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The entry spans from now minus since to now; for example, since=10000 gives a 10-second
        // window with foreground milliseconds of use inside it.
        shadowOf(usm).addUsageStats(interval, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - since).setLastTimeStamp(now).setTotalTimeInForeground(foreground).build());
    }

    /** Scans and taps optimize; the caller destroys the screen, as the phone does. */
    private ActivityController<ScanAppActivity> scanAndOptimize() throws Exception {
        // Two fake apps with usage, which the assertion below expects as exactly two list rows.
        runningApp("com.example.game", "Game");
        runningApp("com.tencent.mm", "Chat");
        ActivityController<ScanAppActivity> controller = Robolectric.buildActivity(ScanAppActivity.class,
                new Intent(app, ScanAppActivity.class).putExtra("startType", "full").putExtra("startFrom", "battery_icon")).setup();
        ScanAppActivity scan = controller.get();
        // The scan runs in the background, so the test waits until the button becomes enabled, its
        // sign of a finished scan, rather than waiting a fixed time.
        awaitIdling(() -> scan.findViewById(R.id.scan_app_button).isEnabled());
        ListView list = scan.findViewById(R.id.scan_app_list);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping optimize starts ending apps; what happens next depends on whether accessibility
        // is on, as the two tests below show.
        scan.findViewById(R.id.scan_app_button).performClick();
        return controller;
    }

    @Test
    public void superPowerSaveEndsTheCheckedAppsAndShowsTheResult() throws Exception {
        // Accessibility is switched on in secure settings, so optimize goes ahead without the
        // prompt the next test sees.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        ActivityController<ScanAppActivity> controller = scanAndOptimize();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow activity manager keeps the last package passed to killBackgroundProcesses,
        // and the test expects that package to be the game.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("sd_clean", result.getStringExtra("statKey"));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void withAccessibilityOffTheDialogAsksForItFirst() throws Exception {
        ActivityController<ScanAppActivity> controller = scanAndOptimize();
        ScanAppActivity scan = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog; the empty background package shows that no app was ended,
        // and the scan screen stays open.
        dialog.findViewById(R.id.common_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(null, shadowOf(am).getBackgroundPackage());
        assertFalse(scan.isFinishing());

        // A second tap brings the dialog back, and confirming it opens the system accessibility
        // settings.
        scan.findViewById(R.id.scan_app_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        controller.destroy();
    }

    @Test
    public void withoutUsageAccessTheScanSaysSoAndOffersItsSettings() throws Exception {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Overrides the grant from setUp, so this scan runs without usage access.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Built without the start extras that the other scans pass.
        ScanAppActivity scan = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
        awaitIdling(() -> scan.findViewById(R.id.scan_app_button).isEnabled());
        // The status line shows the no-access string instead of a result.
        assertEquals(app.getString(R.string.scan_app_no_access),
                ((android.widget.TextView) scan.findViewById(R.id.scan_app_status)).getText().toString());
        scan.findViewById(R.id.scan_app_button).performClick();
        // Without access, the button leads to the usage-access settings page instead of
        // optimizing.
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void eachSaveModeStoresItsKeyAndOpensItsScreen() {
        PowerSaveModeActivity host = Robolectric.buildActivity(PowerSaveModeActivity.class).setup().get();
        // Tapping a mode check box stores that mode's key under SAVE_MODE_KEY and starts its
        // screen with the key as the mode extra.
        host.findViewById(R.id.cb_save_smart).performClick();
        assertEquals("SMART", ShareDataUtil.getString("SAVE_MODE_KEY", ""));
        Intent run = shadowOf(host).getNextStartedActivity();
        assertEquals(PowerSaveModeRunActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("SMART", run.getStringExtra("mode"));

        host.findViewById(R.id.cb_save_best).performClick();
        assertEquals("LIMITE", ShareDataUtil.getString("SAVE_MODE_KEY", ""));
        // Consumes the intent started by the LIMITE tap so it does not stay queued.
        shadowOf(host).getNextStartedActivity();
        // A second tap on the same box switches the mode off and stores NONE.
        host.findViewById(R.id.cb_save_best).performClick();
        assertEquals("NONE", ShareDataUtil.getString("SAVE_MODE_KEY", ""));

        host.findViewById(R.id.cb_save_diy).performClick();
        assertEquals("DIY", ShareDataUtil.getString("SAVE_MODE_KEY", ""));
        // DIY opens the editor for a result rather than with a plain start.
        assertEquals(PowerModeDetailActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The clean-action broadcast, once delivered by idling the looper, finishes the mode
        // screen.
        app.sendBroadcast(new Intent(AdPlatformUtils.cleanAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void runScreenEndsInTheResultPage() {
        PowerSaveModeRunActivity run = Robolectric.buildActivity(PowerSaveModeRunActivity.class,
                new Intent(app, PowerSaveModeRunActivity.class).putExtra("mode", "LIMITE")).setup().get();
        // The LIMITE run screen builds eight child rows.
        assertEquals(8, ((android.view.ViewGroup) run.findViewById(R.id.power_save_mode_run_list)).getChildCount());
        // Advancing the main looper by 2.5 s runs the screen's delayed steps, after which it has
        // opened the result page and finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("sd_clean", result.getStringExtra("statKey"));
        assertTrue(run.isFinishing());
    }

    /** The phone's Wi-Fi as the app's settings controller, kept for the process, reads it. */
    private boolean wifiOn() {
        return PowerControllerProxy.getInstance(app).isWifiEnabled();
    }

    @Test
    public void diyEditorSavesAndAppliesTheCustomMode() {
        PowerModeDetailActivity editor = Robolectric.buildActivity(PowerModeDetailActivity.class).setup().get();
        CompoundButton wifi = editor.findViewById(R.id.mode_detail_wifi);
        // The test flips whatever state the switch starts in, so it holds whether Wi-Fi started on
        // or off.
        boolean wasOn = wifi.isChecked();
        wifi.performClick();
        editor.findViewById(R.id.mode_detail_save).performClick();
        Mode custom = new ModeManager(app).getCustomMode();
        // Saving both stores the flipped Wi-Fi choice in the custom mode and applies it, so the
        // controller reads the same value.
        assertEquals(!wasOn, custom.mWIFI);
        assertEquals(!wasOn, wifiOn());
        assertEquals("mode.custom", custom.mKEY);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void smartModeTurnedOffOnAReopenedScreenPutsBackThePhonesSettings() {
        // Wi-Fi is on before smart mode and off afterwards, so the test can tell whether turning
        // smart mode off restores the earlier value.
        PowerControllerProxy.getInstance(app).setWifiEnabled(true);
        Robolectric.buildActivity(PowerSaveModeActivity.class).setup().get().findViewById(R.id.cb_save_smart).performClick();
        PowerControllerProxy.getInstance(app).setWifiEnabled(false);
        // A new screen instance, so the value to restore cannot come from the first instance's
        // fields.
        PowerSaveModeActivity reopened = Robolectric.buildActivity(PowerSaveModeActivity.class).setup().get();
        reopened.findViewById(R.id.cb_save_smart).performClick();
        assertEquals("NONE", ShareDataUtil.getString("SAVE_MODE_KEY", ""));
        // Wi-Fi is on again, the value it had before smart mode was chosen.
        assertTrue(wifiOn());
    }

    @Test
    public void rankingScreenListsTheAppsByTheirShareOfUse() throws Exception {
        runningApp("com.example.game", "Game");
        usage(UsageStatsManager.INTERVAL_DAILY, "com.example.game", 10000, 5000);
        // Daily stats give the game 5 s of foreground time in a 10 s window, and give the reader,
        // which is never installed, 15 s in a window of 3 hours and 30 seconds.
        usage(UsageStatsManager.INTERVAL_DAILY, "com.example.reader", 3 * 3600 * 1000 + 30000, 15000);
        PowerSaveModeActivity modes = Robolectric.buildActivity(PowerSaveModeActivity.class).setup().get();
        modes.findViewById(R.id.text_link).performClick();
        Intent open = shadowOf(modes).getNextStartedActivity();
        assertEquals(PowerUsageActivity.class.getName(), open.getComponent().getClassName());
        PowerUsageActivity ranking = Robolectric.buildActivity(PowerUsageActivity.class, open).setup().get();
        ListView list = ranking.findViewById(R.id.power_usage_list);
        awaitIdling(() -> list.getAdapter() != null);
        // The expected shares match the daily foreground times: 15 of 20 seconds is 75 for the
        // reader and 5 of 20 is 25 for the game. The reader has no installed label, so its row
        // shows the package name.
        assertEquals(app.getString(R.string.power_usage_row, "com.example.reader", 75), list.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.power_usage_row, "Game", 25), list.getAdapter().getItem(1));
        // The reader's window of 3 hours and 30 seconds gives the 3 hours shown, so the part of an
        // hour is dropped.
        assertEquals("已统计 : 3 小时 ", ((android.widget.TextView) ranking.findViewById(R.id.power_usage_status)).getText().toString());
    }

    /**
     * Builds a whitelist entry with only its package name set.
     */
    private static SelectAppInfo app(String pkg) {
        SelectAppInfo info = new SelectAppInfo();
        info.pkgName = pkg;
        return info;
    }

    @Test
    public void whitelistKeepsTheUsersChoice() throws Exception {
        AppWhitelist.loadWhitelist();
        // The first list holds apps to remove and the second apps to add: the next call, which
        // removes kept and adds game, leaves game in the list but not kept.
        new AppWhitelist.SaveWhitelistTask(new ArrayList<>(), new ArrayList<>(Arrays.asList(app("com.example.kept")))).execute();
        // The task runs in the background, so the test polls the stored list until the change
        // appears.
        awaitIdling(() -> AppWhitelist.loadWhitelist().contains("com.example.kept"));
        new AppWhitelist.SaveWhitelistTask(new ArrayList<>(Arrays.asList(app("com.example.kept"))),
                new ArrayList<>(Arrays.asList(app("com.example.game")))).execute();
        awaitIdling(() -> AppWhitelist.loadWhitelist().contains("com.example.game"));
        assertFalse(AppWhitelist.loadWhitelist().contains("com.example.kept"));
    }

    @Test
    public void modesRoundTripAndTheBestModeLastsLongest() {
        ModeManager modes = new ModeManager(app);
        Mode balance = modes.getBalanceMode();
        // A mode written with makeString and parsed back must be the same as the original.
        assertTrue(Mode.isSame(balance, Mode.parseFromString(balance.makeString())));
        // The estimates must rank the limit mode above the balance mode, and the balance mode
        // above a default Mode.
        assertTrue(modes.getLimitEstimate() > modes.getBalanceEstimate());
        assertTrue(modes.getBalanceEstimate() > modes.estimate(new Mode()));
    }
}
