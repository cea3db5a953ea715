/*
 * Tests the splash screen. On a first run it needs the agreement box ticked before it opens the
 * home screen and stores SP_FIRST_INTO. On later runs it routes by the launch intent's tag once
 * the main looper idles. Later runs are set up by storing SP_FIRST_INTO before the splash is
 * built.
 */
package com.belrinex.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.ui.SplashActivity;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launcher() {
        // The app's own launch intent, so the splash starts as it would from the launcher.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstRunAsksForTheAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.main_ll).getVisibility());
        // Unticked, start only shows the not-agreed toast: no activity starts and SP_FIRST_INTO
        // stays unset.
        splash.findViewById(R.id.start_btn).performClick();
        assertEquals(app.getString(R.string.user_noagree_pact), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PrefsUtils.hasPref(app, "SP_FIRST_INTO"));

        ((CheckBox) splash.findViewById(R.id.user_pact_cb)).setChecked(true);
        splash.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsUtils.hasPref(app, "SP_FIRST_INTO"));
        assertTrue(splash.isFinishing());
    }

    private Intent routeFor(String tag) {
        // Marks the first run as done so the splash skips the agreement; idling runs its pending
        // step, after which it must be finishing.
        PrefsUtils.putPref(app, "SP_FIRST_INTO", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher().putExtra("tag", tag)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void laterRunsRouteByTagOnceTheSplashAdFails() {
        assertEquals(CleanActivity.class.getName(), routeFor("auto_scan").getComponent().getClassName());
        assertEquals(RealScanActivity.class.getName(), routeFor("wx_push").getComponent().getClassName());
        // sd_push opens ScanAppActivity with startFrom battery_icon, and memClean goes to
        // MainActivity with the tag passed on.
        Intent battery = routeFor("sd_push");
        assertEquals(ScanAppActivity.class.getName(), battery.getComponent().getClassName());
        assertEquals("battery_icon", battery.getStringExtra("startFrom"));
        Intent home = routeFor("memClean");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("memClean", home.getStringExtra("tag"));
    }

    @Test
    public void comingBackBeforeTheAdAnswersOpensTheNextScreenOnce() {
        PrefsUtils.putPref(app, "SP_FIRST_INTO", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher()).create().start().resume();
        // Leaving and coming back before the looper idles must still start MainActivity just once,
        // so the second poll is null.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
