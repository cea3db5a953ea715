package com.belrinex.cleanmaster.batterymaster.config;

import com.belrinex.cleanmaster.batterymaster.utils.ShareDataUtil;

/**
 * The user's and the server's never-end lists, as the JSON AppWhitelist writes, in the "battery"
 * store.
 */
public class WhitelistStorage {
    private static final String SP = "battery";

    /** The user's list, "" when none is stored. */
    public static String getWhitelist() {
        return ShareDataUtil.getString("whitelist", "", SP);
    }

    public static void saveWhitelist(String json) {
        ShareDataUtil.putString("whitelist", json, SP);
    }

    /** True until the default list has been stored once. */
    public static boolean isFirstInit() {
        return ShareDataUtil.getBoolean("whitelist_first_init", true, SP);
    }

    public static void setFirstInit(boolean first) {
        ShareDataUtil.putBoolean("whitelist_first_init", first, SP);
    }

    public static String getServerWhitelist() {
        return ShareDataUtil.getString("server_whitelist", "", SP);
    }

    public static void saveServerWhitelist(String json) {
        ShareDataUtil.putString("server_whitelist", json, SP);
    }
}
