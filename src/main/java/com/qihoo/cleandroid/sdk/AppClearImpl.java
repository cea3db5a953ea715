/*
 * scanApkTrash walks external storage to APK_DEPTH levels, reads each .apk with TrashClearImpl.apk
 * and keeps those whose package, or else file name, matches a requested name.
 * scanUninstalledAppTrash looks for Android/data, obb and media folders of requested packages that
 * are not installed. Both clear methods hand every entry to TrashClearImpl.delete, which removes
 * each path whole.
 */
package com.qihoo.cleandroid.sdk;

import android.content.Context;
import android.os.Environment;

import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Finds and deletes the APK files of given packages and the folders removed packages left on
 * external storage; an installed package (one just updated) has no leftovers. The APK walk stays
 * shallow, since a receiver calls it on the main thread.
 */
public class AppClearImpl implements IClearApp {
    /**
     * The storage root is depth 0; folders down to depth 4 are listed, e.g. root/a/b/c/d, and one
     * a level deeper returns at once.
     */
    private static final int APK_DEPTH = 4;
    private final Context context;

    public AppClearImpl(Context context) {
        this.context = context;
    }

    @Override
    public ArrayList<TrashInfo> scanApkTrash(List<String> pkgNames) {
        ArrayList<TrashInfo> found = new ArrayList<TrashInfo>();
        findApks(Environment.getExternalStorageDirectory(), 0, pkgNames, found);
        return found;
    }

    private void findApks(File dir, int depth, List<String> pkgNames, List<TrashInfo> found) {
        File[] children = dir.listFiles();
        if (children == null || depth > APK_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Android/ at the top is skipped; the per-app folders below it are handled by the
                // leftover scan.
                if (!(depth == 0 && child.getName().equals("Android"))) {
                    findApks(child, depth + 1, pkgNames, found);
                }
            } else if (child.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                TrashInfo info = TrashClearImpl.apk(context, child);
                // An archive that cannot be read is matched by its file name: <package>[_-.]...apk
                String pkg = info.packageName;
                for (String name : pkgNames) {
                    // Pattern.quote keeps the dots literal: for com.foo, com.foo_2.1.apk or
                    // com.foo-v3.apk matches but com.foobar.apk does not. A readable archive of
                    // another package never matches by file name, since pkg is then non-null.
                    if (name.equals(pkg) || (pkg == null && child.getName().matches(Pattern.quote(name) + "[_.-].*"))) {
                        // The entry takes the requested name, and the break keeps one entry per
                        // file even when several names match.
                        info.packageName = name;
                        found.add(info);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<TrashInfo> scanUninstalledAppTrash(List<String> pkgNames) {
        ArrayList<TrashInfo> found = new ArrayList<TrashInfo>();
        File android = new File(Environment.getExternalStorageDirectory(), "Android");
        for (String pkg : pkgNames) {
            // An installed package, e.g. one just updated, gives nothing even if its folders
            // exist.
            if (TrashClearImpl.isInstalled(context, pkg)) {
                continue;
            }
            // Up to three entries per package, one for each of these folders that exists.
            for (String kind : new String[]{"data", "obb", "media"}) {
                File folder = new File(new File(android, kind), pkg);
                if (folder.isDirectory()) {
                    found.add(TrashClearImpl.leftover(pkg, folder));
                }
            }
        }
        return found;
    }

    @Override
    public void clearApkTrash(List<TrashInfo> trashInfos) {
        clearUninstalledAppTrash(trashInfos);
    }

    @Override
    public void clearUninstalledAppTrash(List<TrashInfo> trashInfos) {
        for (TrashInfo info : trashInfos) {
            TrashClearImpl.delete(info);
        }
    }
}
