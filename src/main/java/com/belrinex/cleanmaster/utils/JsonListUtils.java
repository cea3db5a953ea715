package com.belrinex.cleanmaster.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of strings kept as JSON arrays.
 */
public class JsonListUtils {
    /** The strings of a JSON array; empty for null or unreadable text. */
    public static List<String> parseStringList(String json) {
        List<String> list = new ArrayList<String>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String toJsonArray(List<String> list) {
        return new JSONArray(list).toString();
    }
}
