package com.belrinex.cleanmaster.utils;

import android.text.TextUtils;

public class PackageUtils {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** True when pkg is not a package name such as "com.example.app". */
    public static boolean isInvalidPkg(String pkg) {
        return isEmpty(pkg) || !pkg.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+");
    }
}
