/*
 * Drives the app's package and Wi-Fi broadcast handling end to end under Robolectric, calling the
 * manifest receivers directly and then following the activities they start. The install test
 * plants two APK files named after a newly installed package and checks that the popup reports
 * their combined size. It then clicks through to the cleaning screen and checks that the files are
 * deleted. The removal test checks that a package's external data folder is deleted on uninstall
 * but kept when the removal is part of an update. The Wi-Fi test checks that a connection event is
 * logged with the network's SSID.
 */
package com.belrinex.cleanmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageAndWifiEventsTest {
    /**
     * Shared application context; receivers are invoked with it and its shadow records the
     * activities they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates missing parent folders and fills the file with the given number of zero bytes, so
     * its length is exactly the size the code under test should add up.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Delivers a package broadcast to the receivers the manifest declares for it. Robolectric
     * drops the filter's package scheme, so its own sendBroadcast would reach none of them.
     */
    private Intent sendPackageEvent(String action, String pkg) {
        Intent event = new Intent(action, Uri.parse("package:" + pkg));
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(event);
        // Exactly one matching receiver is required, so the test fails if the manifest declares
        // none or more than one.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, event);
        // Runs whatever the receiver posted to the main looper, so an activity it starts later is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installOffersTheApksAndTheCleanDeletesThem() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        File root = Environment.getExternalStorageDirectory();
        // Both APKs carry the package name, one with a dash inside Download and one with an
        // underscore at the storage root, so both naming forms must be matched: 300 + 200 = 500
        // bytes.
        File first = write(new File(root, "Download/com.example.game-1.apk"), 300);
        File second = write(new File(root, "com.example.game_2.apk"), 200);

        Intent popup = sendPackageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        assertEquals(InstallActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(500L, popup.getLongExtra("apkByte", 0));

        // The popup intent itself starts the activity, so it receives the same extras the receiver
        // attached.
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class, popup).setup().get();
        install.findViewById(com.belrinex.cleanmaster.R.id.btn_commit).performClick();
        // The commit button's only observable effect checked here is that it starts the refresh
        // screen.
        Intent refresh = shadowOf(install).getNextStartedActivity();
        assertEquals(RefreshInstallActivity.class.getName(), refresh.getComponent().getClassName());
        RefreshInstallActivity cleaning = Robolectric.buildActivity(RefreshInstallActivity.class, refresh).setup().get();
        // The files are already gone once the refresh screen's setup returns, before any looper
        // time passes.
        assertFalse(first.exists());
        assertFalse(second.exists());
        // Advances the clock two seconds so the screen's timed updates finish before the final
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("清理完毕", ((android.widget.TextView) cleaning.findViewById(com.belrinex.cleanmaster.R.id.clean_tv)).getText().toString());
    }

    @Test
    public void tinyCleanCountsDownToItsEnd() {
        // A 7-byte clean with type true, too small to show anything but whole bytes.
        Intent refresh = new Intent(app, RefreshInstallActivity.class).putExtra("clearSize", 7L).putExtra("type", true);
        RefreshInstallActivity cleaning = Robolectric.buildActivity(RefreshInstallActivity.class, refresh).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the countdown, the size label shows the raw byte count with a B suffix.
        assertEquals("7B", ((android.widget.TextView) cleaning.findViewById(com.belrinex.cleanmaster.R.id.apk_size_tv)).getText().toString());
    }

    @Test
    public void removalDeletesTheLeftoversAndOpensThePopup() throws Exception {
        // The leftover sits in the package's folder under Android/data; its grandparent is that
        // package folder.
        File leftover = write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/files/save.dat"), 100);
        Intent popup = sendPackageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
        assertEquals(InstallActivity.class.getName(), popup.getComponent().getClassName());
        // The type extra is false for a removal, while the test's own default is true, so a
        // missing extra would fail here.
        assertFalse(popup.getBooleanExtra("type", true));
        // The whole package folder is removed, not just the file inside it.
        assertFalse(leftover.getParentFile().getParentFile().exists());

        PackageInfo updated = new PackageInfo();
        updated.packageName = "com.example.updated";
        shadowOf(app.getPackageManager()).installPackage(updated);
        File data = write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.updated/files/save.dat"), 100);
        // EXTRA_REPLACING marks the removal as one half of an update, and the data must then
        // survive.
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.updated")).putExtra(Intent.EXTRA_REPLACING, true);
        // Calls the first matching receiver directly, without the single-receiver check or a
        // looper idle.
        shadowOf(app).getReceiversForIntent(update).get(0).onReceive(app, update);
        assertTrue(data.exists());
    }

    @Test
    public void connectedWifiReportsItsName() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        // Network type 1 is ConnectivityManager.TYPE_WIFI; the info reports connected and
        // available.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED);
        // Unlike the package events, this action has no data scheme, so the normal broadcast path
        // reaches the receiver.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatAgent")) {
            // The OR keeps the flag true once any entry under the tag carries both the event key
            // and the SSID.
            reported |= item.msg.contains("__ZS_clean_1001") && item.msg.contains("HomeNet");
        }
        assertTrue(reported);
    }
}
