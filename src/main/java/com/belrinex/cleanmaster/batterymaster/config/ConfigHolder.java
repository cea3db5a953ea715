/*
 * Holds a single Config whose server whitelist is rebuilt on each refresh from the JSON that
 * WhitelistStorage keeps.
 */
package com.belrinex.cleanmaster.batterymaster.config;

import com.belrinex.cleanmaster.batterymaster.utils.AppWhitelist;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The battery feature's config: the server's never-end list, kept in WhitelistStorage.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    public final Config config = new Config();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public Set<String> whiteList = new HashSet<String>();

        /** Reloads the server list from storage. */
        public void refresh() {
            String stored = WhitelistStorage.getServerWhitelist();
            Set<String> loaded = new HashSet<String>();
            // An empty stored string means no server list, and no parsing is attempted.
            if (!stored.isEmpty()) {
                try {
                    loaded.addAll(AppWhitelist.parseWhitelist(new JSONObject(stored)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The set is replaced whole. On a JSON error the list becomes empty, and any set taken
            // earlier is left as it was.
            whiteList = loaded;
        }
    }
}
