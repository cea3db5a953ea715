/*
 * Runs the remote config fetches against a local stub HTTP server and checks the preferences,
 * services, dialogs, toasts and reports they produce. Each test starts a server from a JSON file
 * and points the requester at it through a system property. The activity is built after the server
 * starts, and the property is restored afterwards. Because the fetches finish on other threads,
 * the tests wait with await for a visible result before asserting. The later tests cover the
 * update check, the settings screen's about and feedback entries, the daily scan notification and
 * a notice switch.
 */
package com.belrinex.cleanmaster.utils.remote;

import static com.belrinex.cleanmaster.HomeTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.CompoundButton;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.ui.BaseActivity;
import com.belrinex.cleanmaster.ui.NewSettingActivity;
import com.belrinex.cleanmaster.ui.SettingMoreActivity;
import com.belrinex.cleanmaster.ui.SimpleWebViewActivity;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.service.LongRunningService;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
    /**
     * Keeps the property's value from before the test so tearDown can put it back, or clear it if
     * it was unset.
     */
    private final String setting = System.getProperty(HttpRequester.SERVER_PROPERTY);
    private ConfigServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the server before the activity is built, so any request made during setup already
        // reaches the stub.
        start(new File("stubs/configserver/config.json"));
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Replaces the running server, letting a test switch to a different config file partway
     * through.
     */
    private void start(File data) throws Exception {
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the server bind any free port; the real port is then read back from
        // server.port().
        server = new ConfigServer(data, 0);
        // Requests are built from this base address, which ends in a slash so paths can be
        // appended directly.
        System.setProperty(HttpRequester.SERVER_PROPERTY, "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        if (setting == null) {
            System.clearProperty(HttpRequester.SERVER_PROPERTY);
        } else {
            System.setProperty(HttpRequester.SERVER_PROPERTY, setting);
        }
        // Stops the server after restoring the property, whichever server the test last started.
        server.stop();
    }

    private Object pref(String key, Object def) {
        return PrefsUtils.getPref(activity, key, def);
    }

    @Test
    public void eachFetchWritesItsPrefs() throws Exception {
        ConfigFetcher.fetchScanConfig(activity);
        ConfigFetcher.fetchAutoScanConfig(activity);
        ConfigFetcher.fetchLockScreenConfig(activity);
        ConfigFetcher.fetchPackageList(activity);
        ConfigFetcher.fetchResultPageJump(activity);
        // Waits only for the last result-jump key and then expects every fetch's preferences to be
        // written.
        await(() -> PrefsUtils.hasPref(activity, "SP_CLEANUP_RESULT_JUMP_4"));

        assertEquals(true, pref("SP_AUTO_CLEAN_TYPE", false));
        assertEquals("80", pref("SP_INTERNAL_STORAGE_CONFIG1", ""));
        assertEquals("90", pref("SP_INTERNAL_STORAGE_CONFIG2", ""));
        assertEquals(50, pref("SP_PUSH_SCAN_NUM", 0));
        assertEquals(true, pref("SP_PUSH_SHOW_ISHOME", false));
        // The next scan time is set in the future, and the scan config also starts the
        // long-running scan service.
        assertTrue((long) pref("SP_NEXT_SCAN_TIME", 0L) > System.currentTimeMillis());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), service.getComponent().getClassName());

        assertEquals("11:00:00", pref("SP_AUTO_SCAN_START_TIME", ""));
        assertEquals("24:00:00", pref("SP_AUTO_SCAN_END_TIME", ""));
        assertEquals(3, pref("SP_LOCKSCREE_MAX_NUM", 0));
        // The package list is stored as raw JSON text, not as parsed entries.
        assertEquals("[\"com.example.shortvideo\",\"com.example.clips\"]", pref("SP_PACKAGE_LIST_JSON", ""));
        assertEquals("1", pref("SP_CLEANUP_RESULT_JUMP_0", ""));
        assertEquals("0", pref("SP_CLEANUP_RESULT_JUMP_4", ""));
    }

    @Test
    public void emptyConfigListsStillStartTheDailyScan() throws Exception {
        File empty = File.createTempFile("config", ".json");
        // The form list holds one empty entry and the other lists are empty, so there are no
        // values to store.
        Files.write(empty.toPath(), "{\"index/clearTool\": {\"form\": [{}], \"popup\": [], \"push\": []}, \"data\": []}".getBytes("UTF-8"));
        start(empty);
        ConfigFetcher.fetchAutoScanConfig(activity);
        ConfigFetcher.fetchScanConfig(activity);
        // The daily scan service still starts even though no values came back.
        await(() -> shadowOf(activity).peekNextStartedService() != null);
        // With nothing in the form entry, the auto clean type is never written.
        assertFalse(PrefsUtils.hasPref(activity, "SP_AUTO_CLEAN_TYPE"));
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        // The stub's config has a latest version code of 2, which is newer than the app, so a
        // dialog is shown and the upgrade time is saved.
        ConfigFetcher.checkUpdate(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PrefsUtils.hasPref(activity, "SP_AUTO_UPGRADE_TIME"));

        // Clears the recorded dialog so the later null check only sees what the second check does.
        ShadowDialog.reset();
        File latest = File.createTempFile("config", ".json");
        // Lowers the stub's latest version code from 2 to 1 so the second check finds nothing
        // newer.
        Files.write(latest.toPath(), new String(Files.readAllBytes(new File("stubs/configserver/config.json").toPath()), "UTF-8")
                .replace("\"latest_version_code\": 2", "\"latest_version_code\": 1").getBytes("UTF-8"));
        start(latest);
        ConfigFetcher.checkUpdate(activity);
        ConfigFetcher.reportWithCode(activity, "3056");
        // The new server records the second check's report code 3050 and the explicit 3056, in
        // that order.
        await(() -> server.reports().size() == 2);
        // Waits a little and idles the main looper so a dialog posted late would still be caught
        // before asserting none.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("3050", "3056"), server.reports());
    }

    @Test
    public void settingsScreenSaysLatestOrOffline() throws Exception {
        File latest = File.createTempFile("config", ".json");
        // This config holds only the version code, and the value 1 is not newer than the app.
        Files.write(latest.toPath(), "{\"latest_version_code\": 1}".getBytes("UTF-8"));
        start(latest);
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        settings.findViewById(R.id.setting_about).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the about tap shows the offline toast right away and sends no
        // request, so the server still has only the first report.
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.setting_about).performClick();
        assertEquals("请检查当前网络状态", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.reports().size());
    }

    @Test
    public void feedbackOpensItsPageInTheWebView() {
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        settings.findViewById(R.id.setting_feedback).performClick();
        // The feedback entry starts the web view screen with the page address in its url extra.
        Intent page = shadowOf(settings).getNextStartedActivity();
        SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, page).setup().get();
        assertEquals("意见反馈", ((TextView) web.findViewById(R.id.title_back)).getText().toString());
        // The web view loads exactly the url extra passed by the settings screen.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.mwebview)).getLastLoadedUrl());
    }

    @Test
    public void dailyScanPostsTheJunkNotification() throws Exception {
        // A 2048-byte APK in Download gives the daily scan junk to report.
        File junk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), new byte[2048]);
        // A push window from 00:00:00 to 24:00:00 covers the whole day, so the time check cannot
        // block the notification.
        PrefsUtils.putPref(activity, "SP_PUSH_START_TIME", "00:00:00");
        PrefsUtils.putPref(activity, "SP_PUSH_END_TIME", "24:00:00");
        // Delivers one start command with flags 0 and start id 1 to the service.
        Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // Reads the intent wrapped inside the notification's PendingIntent.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("auto_scan", open.getStringExtra("tag"));
        // The scan also sets the next scan time in the future.
        assertTrue((long) pref("SP_NEXT_SCAN_TIME", 0L) > System.currentTimeMillis());
    }

    @Test
    public void noticeSwitchWritesItsPref() {
        NewSettingActivity screen = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        CompoundButton install = screen.findViewById(R.id.notice_install_switch);
        // The install notice switch starts checked, and one click writes false.
        assertTrue(install.isChecked());
        install.performClick();
        assertFalse((boolean) PrefsUtils.getPref(screen, "SP_NOTICE_INSTALL", true));
    }
}
