/*
 * Checks the automatic junk-scan flow: what the app does on unlock and screen-off broadcasts after
 * a scan, and what each of the two scan dialogs launches when its clean button is tapped. It also
 * checks that neither dialog requests an ad without a network. Each test starts with a stored scan
 * window covering the whole day and a cleaner created fresh. await and junk come from HomeTest,
 * and send delivers a broadcast and then drains the main looper, so receivers have run before the
 * assertions.
 */
package com.belrinex.cleanmaster;

import static com.belrinex.cleanmaster.HomeTest.await;
import static com.belrinex.cleanmaster.HomeTest.junk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.belrinex.cleanmaster.ui.AtuoScanEndDialogActivity;
import com.belrinex.cleanmaster.ui.AutoScanDialogActivity;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.ui.SplashActivity;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.qihoo.cleandroid.sdk.ScanCallbackAdapter;
import com.qihoo.cleandroid.sdk.i.IClear;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AutoScanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private IClear clear;

    @Before
    public void wholeDayWindow() {
        // the dialog's scan line moves for ever: frames run only when a test moves the clock
        ShadowChoreographer.setPaused(true);
        // Stores a window from 00:00:00 to 24:00:00, covering the whole day.
        PrefsUtils.putPref(app, "SP_AUTO_SCAN_START_TIME", "00:00:00");
        PrefsUtils.putPref(app, "SP_AUTO_SCAN_END_TIME", "24:00:00");
        clear = ClearManagerFactory.create(app, "test");
    }

    private void finishedScan() throws Exception {
        clear.scan();
        // await polls until isScanFinished holds, so each test continues only after a completed
        // scan.
        await(clear::isScanFinished);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcast receivers run on the main looper, so idling it delivers the intent before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlockWithSelectedJunkOpensTheDialogAndItsCleanGoesThroughTheSplash() throws Exception {
        // One 5000-byte junk file, which the dialog intent below carries back as its Size extra.
        junk("work/a.tmp", 5000);
        finishedScan();
        send(Intent.ACTION_USER_PRESENT);
        // The app's next started activity shows what the unlock receiver launched; null would mean
        // nothing was started.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoScanDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(5000L, dialog.getLongExtra("Size", 0));

        AutoScanDialogActivity shown = Robolectric.buildActivity(AutoScanDialogActivity.class, dialog).setup().get();
        assertTrue(CleanApplication.isAutoScanShowing());
        shown.findViewById(R.id.dialog_Auto_Scan_CleanTv2).performClick();
        Intent splash = shadowOf(shown).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("auto_scan", splash.getStringExtra("tag"));
        // The dialog finishes itself after handing the clean over to the splash screen.
        assertTrue(shown.isFinishing());
    }

    @Test
    public void unlockWithNothingSelectedOpensNothing() throws Exception {
        // No junk file is made, so the scan leaves nothing selected and the unlock broadcast must
        // start no activity.
        finishedScan();
        send(Intent.ACTION_USER_PRESENT);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffAfterAnEmptyScanScansAgain() throws Exception {
        finishedScan();
        // A one-element array lets the anonymous callback increment a count that the lambda below
        // can read.
        final int[] starts = {0};
        // Registered after the first scan has finished, so only scans started by the screen-off
        // broadcast are counted.
        clear.registerCallback(new ScanCallbackAdapter() {
            @Override
            public void onStart() {
                starts[0]++;
            }
        }, null, null);
        send(Intent.ACTION_SCREEN_OFF);
        await(() -> starts[0] == 1);
    }

    @Test
    public void endDialogCleansThroughTheResultPage() {
        AtuoScanEndDialogActivity end = Robolectric.buildActivity(AtuoScanEndDialogActivity.class,
                new Intent(app, AtuoScanEndDialogActivity.class).putExtra("Size", 2048L)).setup().get();
        end.findViewById(R.id.dialog_Auto_Scan_CleanTv).performClick();
        // The end dialog opens the clean page directly, whereas the first dialog goes through the
        // splash screen.
        assertEquals(CleanActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        assertTrue(end.isFinishing());
    }

    @Test
    public void withoutNetworkNeitherDialogRequestsAnAd() {
        // A null active network makes the device look offline to any code that reads the
        // connectivity service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // created only: a window's pending first frame would hold back the ad callbacks
        Robolectric.buildActivity(AutoScanDialogActivity.class, new Intent(app, AutoScanDialogActivity.class)).create();
        Robolectric.buildActivity(AtuoScanEndDialogActivity.class, new Intent(app, AtuoScanEndDialogActivity.class)).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Ad requests are detected through the stat agent's log lines: any message containing
        // action=request_ fails the test and reports that message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatAgent")) {
            assertFalse(item.msg, item.msg.contains("action=request_"));
        }
    }
}
