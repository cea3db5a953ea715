/*
 * Reads an INI-style debug file from external storage and returns the value of one key inside one
 * bracketed section. getTestConfig builds the fixed path, gets the file as a list of lines from
 * readLines, then scans that list with an in-section flag. insertInt is a separate array helper
 * that shares no state with the lookup.
 */
package com.belrinex.cleanmaster.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class DebugConfig {

    private static final String TAG = "SysClearUtils";
    private static Boolean cachedEnabled;

    /**
     * Returns null when the file is missing or the section header or key is not found; the
     * section ends at the next "[" line. The header must equal "[section]" exactly, and the first
     * line starting with "key=" wins. The rest of
     * that line is returned untrimmed: for key url, the line "url=a b" gives "a b".
     */
    public static String getTestConfig(String section, String key) {
        String value = null;
        List<String> readLines = readLines(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "360/cleandroid/debug_config.ini");
        if (readLines != null) {
            boolean inSection = false;
            String found = value;
            for (String line : readLines) {
                // The header test runs before the "[" test, so a repeated copy of the same header
                // inside the section keeps the scan going instead of ending it.
                if (line.equals("[" + section + "]")) {
                    inSection = true;
                } else if (inSection && line.startsWith("[")) {
                    break;
                } else if (inSection) {
                    String prefix = key + "=";
                    if (line.startsWith(prefix)) {
                        found = line.substring(prefix.length());
                        break;
                    }
                }
            }
            value = found;
        }
        // This logs on every call, including misses, where the value printed is null.
        Log.d(TAG, "getTestConfig Tag:" + section + "  " + key + " =  " + value);
        return value;
    }


    /**
     * Returns null only when the file does not exist. If opening fails, the outer catch returns an
     * empty list. If a read fails partway, the lines read so far are returned. Each exit path
     * closes the reader first.
     */
    public static List<String> readLines(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file), 1024);
            while (true) {
                try {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    lines.add(readLine);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                    return lines;
                } catch (Throwable th) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                    throw th;
                }
            }
            try {
                reader.close();
            } catch (Exception ignored) {
            }
            return lines;
        } catch (Exception e) {
            e.printStackTrace();
            return lines;
        }

    }

    /**
     * Returns a new array one longer, with value at index and the later elements shifted right.
     * For [1,2,3], value 9 and index 1: length 4, remaining 3, [1] is copied, 9 is set, and 2
     * elements go to slots 2..3, giving [1,9,2,3]. The index must be in 0..array.length, or
     * arraycopy throws.
     */
    public static int[] insertInt(int[] array, int value, int index) {
        int length = array.length + 1;
        int[] result = new int[length];
        int remaining = length - index;
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        System.arraycopy(array, index, result, index + 1, remaining - 1);
        return result;
    }
}
