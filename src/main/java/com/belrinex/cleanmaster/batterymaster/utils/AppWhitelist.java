/*
 * Keeps the user's whitelist of package names, stored as JSON of the form
 * {"whitelist":[{"appName":…,"pkgName":…}]}. loadWhitelist parses the stored text and, on the
 * first run with nothing stored, seeds and saves defaultWhitelist. SaveWhitelistTask rebuilds the
 * list off the main thread. It loads the list, applies the user's selections with mergeSelections,
 * folds in the server-configured list with mergeServerWhitelist and converts the result back with
 * toJsonWhitelist. It then writes that result on the main thread.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belrinex.cleanmaster.batterymaster.config.ConfigHolder;
import com.belrinex.cleanmaster.batterymaster.config.WhitelistStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWhitelist {
    /**
     * Seed list written on first initialisation; it is public, static and mutable.
     */
    public static List<String> defaultWhitelist = new ArrayList<String>();

    static {
        defaultWhitelist.add("com.tencent.mm");
        defaultWhitelist.add("com.tencent.mobileqq");
        defaultWhitelist.add("com.sina.weibo");
    }

    /**
     * A parse failure leaves whitelist null. The defaults are saved and the flag cleared only when
     * the result is null or empty and WhitelistStorage still reports first init, so a user who
     * later empties the list is not reseeded. On that path the returned list is defaultWhitelist
     * itself, not a copy.
     */
    public static List<String> loadWhitelist() {
        JSONObject whitelistjson = null;
        String strWhilteList = WhitelistStorage.getWhitelist();
        List<String> whitelist = null;
        try {
            whitelistjson = new JSONObject(strWhilteList);
            whitelist = parseWhitelist(whitelistjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ((whitelist == null || whitelist.size() == 0) && WhitelistStorage.isFirstInit()) {
            JSONObject jsonWhitelist = toJsonWhitelist(defaultWhitelist);
            WhitelistStorage.saveWhitelist(jsonWhitelist.toString());
            whitelist = defaultWhitelist;
            WhitelistStorage.setFirstInit(false);
        }

        return whitelist;
    }

    /**
     * Only pkgName from each array element goes into the result; a missing whitelist array gives
     * an empty list rather than null.
     */
    public static List<String> parseWhitelist(JSONObject whitelistjson) {
        List<String> whitelist = new ArrayList<String>();
        if (whitelistjson != null && whitelistjson instanceof JSONObject) {
            JSONArray jsonArray = whitelistjson.optJSONArray("whitelist");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject internal = (JSONObject) jsonArray.opt(i);
                    String appname = (String) internal.opt("appName");
                    String pname = (String) internal.opt("pkgName");
                    whitelist.add(pname);
                }
            }
        }
        return whitelist;
    }

    /**
     * Edits whitelist in place and returns it. SaveWhitelistTask passes its selected apps as
     * mreseleced and its unselected apps as defseleced. Selected packages leave the whitelist, and
     * unselected ones join it without duplicates. Example: [A, B] with mreseleced [A] and
     * defseleced [C] gives [B, C]. If either list is null, nothing changes.
     */
    private static List<String> mergeSelections(List<String> whitelist, ArrayList<SelectAppInfo> mreseleced, ArrayList<SelectAppInfo> defseleced) {
        if (mreseleced != null && defseleced != null) {
            for (int i = 0; i < mreseleced.size(); i++) {
                SelectAppInfo item = mreseleced.get(i);
                if (whitelist.contains(item.pkgName)) {
                    whitelist.remove(item.pkgName);
                }
            }

            for (int i = 0; i < defseleced.size(); i++) {
                SelectAppInfo item = defseleced.get(i);
                if (!whitelist.contains(item.pkgName)) {
                    whitelist.add(item.pkgName);
                }
            }
            return whitelist;
        } else {
            return whitelist;
        }
    }

    /**
     * The stored server list is the config snapshot from the previous save. It is read before the
     * current config overwrites it, so the merge compares old config against new.
     */
    private static List<String> mergeServerWhitelist(List<String> whitelist) {
        List<String> storedWhitelist = new ArrayList<String>();
        List<String> configWhitelist = new ArrayList<String>();
        String storedJson = WhitelistStorage.getServerWhitelist();
        if (storedJson != null && !storedJson.equals("")) {
            try {
                storedWhitelist = parseWhitelist(new JSONObject(storedJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ConfigHolder.getInstance().config.whiteList != null) {
            configWhitelist.addAll(ConfigHolder.getInstance().config.whiteList);
            JSONObject jsonWhitelist = toJsonWhitelist(configWhitelist);
            if (jsonWhitelist != null) {
                WhitelistStorage.saveServerWhitelist(jsonWhitelist.toString());
            }
        }
        // Packages that were in the old snapshot but are gone from a non-empty config are taken
        // out of the whitelist; with an empty config nothing is removed.
        if (storedWhitelist != null) {
            for (int i = 0; i < storedWhitelist.size(); i++) {
                String pname = storedWhitelist.get(i);
                if (!TextUtils.isEmpty(pname)) {
                    if (configWhitelist.size() > 0) {
                        if (!configWhitelist.contains(pname)) {
                            whitelist.remove(pname);
                        }
                    }
                }
            }
        }
        // Only config packages that are new since the old snapshot are added, so a server entry
        // the user already removed is not put back. Example: snapshot [X, Y], config [Y, Z] and
        // whitelist [X, Y, W] give [Y, W, Z].
        if (configWhitelist != null) {
            for (int i = 0; i < configWhitelist.size(); i++) {
                String pname = configWhitelist.get(i);
                if (!TextUtils.isEmpty(pname)) {
                    if (!storedWhitelist.contains(pname) && !whitelist.contains(pname)) {
                        whitelist.add(pname);
                    }
                }
            }
        }
        return whitelist;
    }

    /**
     * Returns null for a null or empty list and on a JSON error. appName is written blank because
     * parseWhitelist reads only pkgName.
     */
    private static JSONObject toJsonWhitelist(List<String> whitelist) {
        if (whitelist == null || whitelist.size() <= 0) {
            return null;
        }
        JSONObject object = null;
        try {
            object = new JSONObject();
            JSONArray array = new JSONArray();
            for (String pname : whitelist) {
                JSONObject jo = new JSONObject();
                jo.put("appName", "");
                jo.put("pkgName", pname);
                array.put(jo);
            }
            object.put("whitelist", array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Runs buildWhitelistJson on a background thread, then saveWhitelist with its result on the
     * main thread, as AsyncTask schedules them.
     */
    public static class SaveWhitelistTask extends AsyncTask<Void, Void, JSONObject> {
        private ArrayList<SelectAppInfo> selectedApps;
        private ArrayList<SelectAppInfo> unselectedApps;

        public SaveWhitelistTask(ArrayList<SelectAppInfo> selectedApps, ArrayList<SelectAppInfo> unselectedApps) {
            this.selectedApps = selectedApps;
            this.unselectedApps = unselectedApps;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return buildWhitelistJson(params);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            saveWhitelist(jsonObject);
        }

        protected JSONObject buildWhitelistJson(Void... params) {
            List<String> whitelist = AppWhitelist.loadWhitelist();
            if (whitelist == null) {
                whitelist = new ArrayList<String>();
            }
            whitelist = AppWhitelist.mergeSelections(whitelist, selectedApps, unselectedApps);
            whitelist = AppWhitelist.mergeServerWhitelist(whitelist);
            JSONObject object = AppWhitelist.toJsonWhitelist(whitelist);
            return object;
        }

        /**
         * An empty merged list arrives here as null and is stored as an empty value. loadWhitelist
         * then fails to parse it and, once first init is done, returns null.
         */
        protected void saveWhitelist(JSONObject object) {
            super.onPostExecute(object);
            if (object != null) {
                WhitelistStorage.saveWhitelist(object.toString());
            } else {
                WhitelistStorage.saveWhitelist("");
            }
        }
    }
}
