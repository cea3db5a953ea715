package com.belrinex.cleanmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void putThenGetEachTypeAndDefaults() {
        PrefsUtils.putPref(ctx, "s", "text");
        PrefsUtils.putPref(ctx, "i", 7);
        PrefsUtils.putPref(ctx, "b", true);
        PrefsUtils.putPref(ctx, "f", 1.5f);
        PrefsUtils.putPref(ctx, "l", 9L);
        assertEquals("text", PrefsUtils.getPref(ctx, "s", ""));
        assertEquals(7, PrefsUtils.getPref(ctx, "i", 0));
        assertEquals(true, PrefsUtils.getPref(ctx, "b", false));
        assertEquals(1.5f, PrefsUtils.getPref(ctx, "f", 0f));
        assertEquals(9L, PrefsUtils.getPref(ctx, "l", 0L));
        assertEquals("none", PrefsUtils.getPref(ctx, "missing", "none"));
        assertNull(PrefsUtils.getPref(ctx, "s", null));
        // the multi-process form reads the default file, which putPref never writes
        assertEquals("d", PrefsUtils.getPref(ctx, "s", "d", true));
        assertTrue(PrefsUtils.hasPref(ctx, "s"));
        PrefsUtils.removePref(ctx, "s");
        assertFalse(PrefsUtils.hasPref(ctx, "s"));
    }
}
