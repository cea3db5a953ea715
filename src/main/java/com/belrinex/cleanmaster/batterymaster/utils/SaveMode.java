/*
 * Four named values whose toString is their stored name. convert matches text exactly and
 * case-sensitively, returning NONE for null or unknown input such as "smart".
 */
package com.belrinex.cleanmaster.batterymaster.utils;

public enum SaveMode {
    NONE("NONE"),
    SMART("SMART"),
    LIMITE("LIMITE"),
    DIY("DIY");

    private String saveMode;

    SaveMode(String str) {
        this.saveMode = str;
    }

    public String toString() {
        return this.saveMode;
    }

    public static SaveMode convert(String mode) {
        for (SaveMode saveMode : SaveMode.values()) {
            if (saveMode.saveMode.equals(mode)) {
                return saveMode;
            }
        }
        return NONE;
    }
}
