package com.qihoo.cleandroid.sdk.utils;

import android.os.Build;

public class ArchUtils {
    /**
     * The device's main ABI, e.g. "armeabi-v7a" or "arm64-v8a".
     */
    public static String getCPUArch() {
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI;
    }
}
