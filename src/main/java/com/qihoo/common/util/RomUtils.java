package com.qihoo.common.util;

import android.text.TextUtils;

import com.belrinex.cleanmaster.batterymaster.utils.SystemPropertyReader;

public class RomUtils {
    /** True on the ROM whose app-op guards starting activities from the background (MIUI). */
    public static boolean isTargetRom() {
        return !TextUtils.isEmpty(SystemPropertyReader.Reader.get("ro.miui.ui.version.name"));
    }
}
