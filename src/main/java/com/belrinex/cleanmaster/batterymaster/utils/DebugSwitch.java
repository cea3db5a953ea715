package com.belrinex.cleanmaster.batterymaster.utils;

public class DebugSwitch {
    private static DebugSwitch instance = new DebugSwitch();

    /**
     * The argument is ignored; calling this changes no state.
     */
    public static void setEnabled(boolean enabled) {

    }

    /** Debug logging and checks; off, since setEnabled changes nothing. */
    public static boolean isEnabled() {
        return false;
    }

}
