package com.qihoo.cleandroid.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The clean engine: walks external storage on one worker thread, sorts what it finds into
 * categories, and deletes the selected entries that are not whitelisted.
 */
public class TrashClearImpl implements IClear {
    /**
     * Category codes key the categories map; the three-digit TYPE_ values are entry types within a
     * category, TYPE_APP_CACHE under the cache category and TYPE_TEMP to TYPE_EMPTY_DIR under
     * system junk, while the other categories use their own code as entry type.
     */
    public static final int CATEGORY_CACHE = 32;
    public static final int TYPE_APP_CACHE = 321;
    public static final int CATEGORY_UNINSTALLED = 33;
    public static final int CATEGORY_APK = 34;
    public static final int CATEGORY_BIG_FILE = 35;
    public static final int CATEGORY_SYSTEM = 36;
    public static final int TYPE_TEMP = 361;
    public static final int TYPE_THUMBNAIL = 362;
    public static final int TYPE_LOG = 363;
    public static final int TYPE_EMPTY_DIR = 364;
    /** Files from this size on, outside Android/, are big files. */
    static final long BIG_FILE_SIZE = 50L * 1024 * 1024;
    /**
     * Deepest walk level whose folder is still listed; the root's entries are level 1.
     */
    static final int MAX_DEPTH = 12;
    private static final String WHITE_LIST = "white_list";
    /**
     * Order of categories in every returned list and of the onSingleTaskEnd indexes: index 0 is
     * system junk, index 4 big files.
     */
    private static final int[] ORDER = {CATEGORY_SYSTEM, CATEGORY_CACHE, CATEGORY_UNINSTALLED, CATEGORY_APK, CATEGORY_BIG_FILE};

    private final Context context;
    /**
     * One thread runs scans and clears in the order they are queued, so the two never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Each callback is posted to the Handler it was registered with; LinkedHashMap keeps
     * registration order for delivery.
     */
    private final Map<ICallbackScan, Handler> scanCallbacks = new LinkedHashMap<ICallbackScan, Handler>();
    private final Map<ICallbackClear, Handler> clearCallbacks = new LinkedHashMap<ICallbackClear, Handler>();
    /**
     * A set of tags, not a count: holding the same tag twice is undone by one destroy.
     */
    private final Set<String> holders = new HashSet<String>();
    /**
     * Rebuilt at the start of each scan and keyed by category code in ORDER.
     */
    private final Map<Integer, TrashCategory> categories = new LinkedHashMap<Integer, TrashCategory>();
    /**
     * The latest task; an older task still running may finish but does not set scanFinished.
     */
    private volatile ScanTask currentScan;
    private volatile boolean scanFinished;
    /**
     * Read by the clear loop between entries; set by cancelClear and reset by each clear().
     */
    private volatile boolean clearCancelled;

    public TrashClearImpl(Context context) {
        this.context = context;
    }

    /** Counts a holder, released by destroy(tag). */
    public synchronized void hold(String tag) {
        holders.add(tag);
    }

    @Override
    public void scan() {
        // A scan already running is not stopped; the new task waits behind it on the worker and
        // then rebuilds the lists.
        ScanTask task = new ScanTask();
        currentScan = task;
        scanFinished = false;
        worker.execute(task);
    }

    @Override
    public void cancelScan() {
        ScanTask task = currentScan;
        if (task != null) {
            // Only a flag: the task checks it per top-level entry, per app folder and per walked
            // node, then still reports what it found and ends with onAllTaskEnd(true).
            task.cancelled = true;
        }
    }

    @Override
    public boolean isScanFinished() {
        return scanFinished;
    }

    @Override
    public synchronized ResultSummaryInfo getResultInfo() {
        ResultSummaryInfo info = new ResultSummaryInfo();
        // getCategoryList recounts first, so the totals reflect the current selection and
        // whitelist; before any scan both are 0.
        for (TrashCategory category : getCategoryList()) {
            info.size += category.size;
            info.selectedSize += category.selectedSize;
        }
        return info;
    }

    @Override
    public void clear() {
        final List<TrashInfo> toDelete = new ArrayList<TrashInfo>();
        // Chosen and removed under the lock on the caller's thread, so the lists stop showing
        // these entries at once, before deletion starts.
        synchronized (this) {
            for (TrashCategory category : categories.values()) {
                // Iterates over a copy so the original list can be changed inside the loop.
                for (TrashInfo info : new ArrayList<TrashInfo>(category.trashInfoList)) {
                    if (isCleanable(info)) {
                        toDelete.add(info);
                        category.trashInfoList.remove(info);
                    }
                }
            }
        }
        // Reset here, so a cancelClear made before this call has no effect on it.
        clearCancelled = false;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (TrashInfo info : toDelete) {
                    // Checked between entries; an entry already being deleted is finished first.
                    if (clearCancelled) {
                        break;
                    }
                    delete(info);
                }
                // Captured once so every callback receives the same answer.
                final boolean cancelled = clearCancelled;
                synchronized (TrashClearImpl.this) {
                    for (final Map.Entry<ICallbackClear, Handler> entry : clearCallbacks.entrySet()) {
                        entry.getValue().post(new Runnable() {
                            @Override
                            public void run() {
                                entry.getKey().onFinish(cancelled);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void cancelClear() {
        clearCancelled = true;
    }

    @Override
    public synchronized List<TrashCategory> getClearList() {
        List<TrashCategory> list = new ArrayList<TrashCategory>();
        for (TrashCategory category : getCategoryList()) {
            // Only categories with something to delete; e.g. big files, found unselected, appear
            // here only after one of them is selected.
            if (category.selectedSize > 0) {
                list.add(category);
            }
        }
        return list;
    }

    /**
     * The categories of the last scan with something in them, their totals counted anew so that
     * a change of an entry's selection or whitelist shows at once.
     */
    @Override
    public synchronized List<TrashCategory> getCategoryList() {
        List<TrashCategory> list = new ArrayList<TrashCategory>();
        for (TrashCategory category : categories.values()) {
            // Totals are rebuilt from the entries on every call; nothing else keeps them current.
            category.size = 0;
            category.selectedSize = 0;
            category.count = category.trashInfoList.size();
            for (TrashInfo info : category.trashInfoList) {
                category.size += info.size;
                // Unselected or whitelisted entries count towards size but not selectedSize:
                // entries of 10 MB selected and 5 MB whitelisted give size 15 MB and selectedSize
                // 10 MB.
                category.selectedSize += isCleanable(info) ? info.size : 0;
            }
            // Empty categories stay in the map but are left out of the list.
            if (category.count > 0) {
                list.add(category);
            }
        }
        return list;
    }

    @Override
    public synchronized void setInWhiteList(TrashInfo info, boolean inWhiteList) {
        // The entry's flag changes at once and the key set is saved for later scans; a scan
        // already running keeps the set it read when it was created.
        info.isInWhiteList = inWhiteList;
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back.
        Set<String> paths = new HashSet<String>(whiteList());
        if (inWhiteList) {
            paths.add(whiteListKey(info));
        } else {
            paths.remove(whiteListKey(info));
        }
        prefs().edit().putStringSet(WHITE_LIST, paths).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("clear_sdk", Context.MODE_PRIVATE);
    }

    private Set<String> whiteList() {
        return prefs().getStringSet(WHITE_LIST, new HashSet<String>());
    }

    /** The path, with the type for the system junk groups that share the storage root as path. */
    private static String whiteListKey(TrashInfo info) {
        return info.type + ":" + info.path;
    }

    @Override
    public synchronized void registerCallback(ICallbackScan scanCallback, ICallbackClear clearCallback, Handler handler) {
        // No handler means delivery on the main thread.
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        // A callback already registered keeps its first Handler.
        if (scanCallback != null && !scanCallbacks.containsKey(scanCallback)) {
            scanCallbacks.put(scanCallback, target);
        }
        if (clearCallback != null && !clearCallbacks.containsKey(clearCallback)) {
            clearCallbacks.put(clearCallback, target);
        }
    }

    @Override
    public synchronized void unregisterCallback(ICallbackScan scanCallback, ICallbackClear clearCallback) {
        // A null argument removes nothing, so one kind of callback can be removed alone.
        scanCallbacks.remove(scanCallback);
        clearCallbacks.remove(clearCallback);
    }

    /**
     * Releases one holder; when none is left a running scan stops. The results stay.
     */
    @Override
    public synchronized void destroy(String tag) {
        holders.remove(tag);
        // Runs for any tag, even one never held, so destroy cancels the scan whenever the set is
        // empty afterwards.
        if (holders.isEmpty()) {
            cancelScan();
        }
    }

    private static boolean isCleanable(TrashInfo info) {
        // The one rule for what counts as selected in totals and what clear() deletes.
        return info.isSelected && !info.isInWhiteList;
    }

    private interface ScanEvent {
        void deliver(ICallbackScan callback);
    }

    /**
     * Locked only to walk the map; delivery happens later on each Handler, so an event already
     * queued still reaches a callback unregistered after posting, and a callback registered later
     * misses it.
     */
    private synchronized void post(final ScanEvent event) {
        for (final Map.Entry<ICallbackScan, Handler> entry : scanCallbacks.entrySet()) {
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    event.deliver(entry.getKey());
                }
            });
        }
    }

    private class ScanTask implements Runnable {
        /**
         * Set by cancelScan from another thread, hence volatile.
         */
        volatile boolean cancelled;
        private final PackageManager pm = context.getPackageManager();
        /**
         * System-junk groups for this scan: each gathers its files in subList and is reported only
         * at the end, once it holds at least one.
         */
        private final TrashInfo temp = group(TYPE_TEMP, "临时文件");
        private final TrashInfo thumbnails = group(TYPE_THUMBNAIL, "缩略图");
        private final TrashInfo logs = group(TYPE_LOG, "日志文件");
        private final TrashInfo emptyDirs = group(TYPE_EMPTY_DIR, "空文件夹");
        /**
         * -1 matches no value, so the first progress call always posts.
         */
        private int lastProgress = -1;
        /**
         * Read once when the task is created; whitelist changes during the scan do not affect it.
         */
        private final Set<String> whiteList = whiteList();

        @Override
        public void run() {
            synchronized (TrashClearImpl.this) {
                // Fresh empty categories in ORDER, so results of an earlier scan are gone once
                // this task starts.
                categories.clear();
                for (int type : ORDER) {
                    categories.put(type, new TrashCategory(type));
                }
            }
            post(new ScanEvent() {
                @Override
                public void deliver(ICallbackScan callback) {
                    callback.onStart();
                }
            });
            File root = Environment.getExternalStorageDirectory();
            // A missing or unreadable root skips the walk; the task still reports totals and ends.
            File[] top = root == null ? null : root.listFiles();
            if (top != null) {
                for (int i = 0; i < top.length && !cancelled; i++) {
                    // Per mille of top-level entries begun: 4 entries give 0, 250, 500, 750, and
                    // 1000 comes at the end.
                    progress(i * 1000 / top.length, top[i].getPath());
                    // Android/ is not walked for temp, log, APK or big files; only its per-app
                    // folders are checked.
                    if (top[i].getName().equals("Android")) {
                        scanAppFolders(top[i]);
                    } else {
                        walk(top[i], 1, false);
                    }
                }
            }
            for (TrashInfo group : new TrashInfo[]{temp, thumbnails, logs, emptyDirs}) {
                if (group.count > 0) {
                    // Groups have no file of their own, so they take the root path; delete never
                    // reaches it, since a group is reported only with a non-empty subList and
                    // delete then handles the sub-entries alone.
                    group.path = root.getPath();
                    found(CATEGORY_SYSTEM, group);
                }
            }
            // Recounts all categories, which also refreshes the size fields read below.
            final long total = getResultInfo().size;
            for (int i = 0; i < ORDER.length; i++) {
                final int index = i;
                final long taskSize;
                synchronized (TrashClearImpl.this) {
                    // Read under the lock; after the recount above it holds the category's full
                    // size.
                    taskSize = categories.get(ORDER[i]).size;
                }
                post(new ScanEvent() {
                    @Override
                    public void deliver(ICallbackScan callback) {
                        callback.onSingleTaskEnd(index, taskSize, total);
                    }
                });
            }
            // A cancelled scan gets no final 1000 progress.
            if (!cancelled) {
                progress(1000, root == null ? "" : root.getPath());
            }
            final boolean wasCancelled = cancelled;
            // An older task, superseded by a later scan(), leaves scanFinished to the newer one.
            if (currentScan == this) {
                scanFinished = true;
            }
            post(new ScanEvent() {
                @Override
                public void deliver(ICallbackScan callback) {
                    callback.onAllTaskEnd(wasCancelled);
                }
            });
        }

        private void progress(int value, final String path) {
            final int current = value;
            // Skips repeats, e.g. with 3000 top-level entries the first three all give 0 and only
            // one is sent.
            if (current == lastProgress) {
                return;
            }
            lastProgress = current;
            post(new ScanEvent() {
                @Override
                public void deliver(ICallbackScan callback) {
                    callback.onProgressUpdate(current, 1000, path);
                }
            });
        }

        /** Android/data|obb|media/<pkg>: caches of installed apps, leftovers of removed ones. */
        private void scanAppFolders(File android) {
            for (String kind : new String[]{"data", "obb", "media"}) {
                // listFiles gives null for a missing or unreadable kind folder, which is then
                // skipped.
                File[] apps = new File(android, kind).listFiles();
                if (apps == null) {
                    continue;
                }
                for (File app : apps) {
                    if (cancelled) {
                        return;
                    }
                    String pkg = app.getName();
                    // Any folder of a package that is not installed is a leftover, in each of the
                    // three kinds; an installed app counts only its data/<pkg>/cache.
                    if (!isInstalled(context, pkg)) {
                        found(CATEGORY_UNINSTALLED, leftover(pkg, app));
                    } else if (kind.equals("data") && new File(app, "cache").isDirectory()) {
                        File cache = new File(app, "cache");
                        long size = sizeOf(cache);
                        // Empty caches are not listed.
                        if (size > 0) {
                            TrashInfo info = entry(TYPE_APP_CACHE, cache, SystemUtils.getAppName(pkg, pm), size, true);
                            info.packageName = pkg;
                            found(CATEGORY_CACHE, info);
                        }
                    }
                }
            }
        }

        private void walk(File file, int depth, boolean inThumbnails) {
            if (cancelled) {
                return;
            }
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // A folder past MAX_DEPTH is not entered, though files directly inside a folder at
                // MAX_DEPTH are still sorted.
                if (children == null || depth > MAX_DEPTH) {
                    return;
                }
                if (children.length == 0) {
                    // Listed with size 0, so empty folders add to the group's count but not its
                    // size.
                    add(emptyDirs, entry(TYPE_EMPTY_DIR, file, file.getName(), 0, true));
                    return;
                }
                // Inside a .thumbnails folder, at any depth, every file counts as a thumbnail,
                // whatever its extension.
                boolean thumbs = inThumbnails || name.equals(".thumbnails");
                for (File child : children) {
                    walk(child, depth + 1, thumbs);
                }
            } else if (inThumbnails) {
                add(thumbnails, entry(TYPE_THUMBNAIL, file, file.getName(), file.length(), true));
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                add(temp, entry(TYPE_TEMP, file, file.getName(), file.length(), true));
            } else if (name.endsWith(".log")) {
                add(logs, entry(TYPE_LOG, file, file.getName(), file.length(), true));
            } else if (name.endsWith(".apk")) {
                found(CATEGORY_APK, apk(context, file));
            } else if (file.length() >= BIG_FILE_SIZE) {
                // Big files are found unselected, so they count in size but clear() skips them
                // until they are selected.
                found(CATEGORY_BIG_FILE, entry(CATEGORY_BIG_FILE, file, file.getName(), file.length(), false));
            }
        }

        private void found(final int categoryType, final TrashInfo info) {
            final long typeSize;
            final long typeSelected;
            final ResultSummaryInfo result;
            synchronized (TrashClearImpl.this) {
                TrashCategory category = categories.get(categoryType);
                // The whitelist flag is set before the entry joins the list, so the recount below
                // already leaves it out of selectedSize.
                info.isInWhiteList = whiteList.contains(whiteListKey(info));
                category.trashInfoList.add(info);
                // counts every category's totals once, this one's included
                result = getResultInfo();
                typeSize = category.size;
                typeSelected = category.selectedSize;
            }
            // Totals were copied under the lock, so callbacks see the values of this find even if
            // more finds follow before delivery.
            post(new ScanEvent() {
                @Override
                public void deliver(ICallbackScan callback) {
                    callback.onFoundJunk(categoryType, typeSize, typeSelected, info);
                    callback.onFoundJunk(result.size, result.selectedSize, info);
                }
            });
        }
    }

    /**
     * Starts selected with an empty subList, which add fills.
     */
    private static TrashInfo group(int type, String desc) {
        TrashInfo info = new TrashInfo();
        info.type = type;
        info.desc = desc;
        info.isSelected = true;
        info.clearType = 2;
        info.bundle.putParcelableArrayList("subList", new ArrayList<TrashInfo>());
        return info;
    }

    private static void add(TrashInfo group, TrashInfo file) {
        // Size and count grow with each file: three 2 KB logs give size 6 KB and count 3.
        group.bundle.<TrashInfo>getParcelableArrayList("subList").add(file);
        group.size += file.size;
        group.count++;
    }

    /**
     * count is 1 for a single file or folder; selected decides whether clear() takes it.
     */
    static TrashInfo entry(int type, File file, String desc, long size, boolean selected) {
        TrashInfo info = new TrashInfo();
        info.type = type;
        info.path = file.getPath();
        info.desc = desc;
        info.size = size;
        info.count = 1;
        info.isSelected = selected;
        info.clearType = 2;
        return info;
    }

    static TrashInfo leftover(String pkg, File folder) {
        // Size of the whole folder tree, counted now.
        TrashInfo info = entry(CATEGORY_UNINSTALLED, folder, pkg, sizeOf(folder), true);
        info.packageName = pkg;
        info.bundle.putString("uninstalledAppDesc", pkg);
        return info;
    }

    /** An APK file, with the package and label read from the archive where it can be. */
    static TrashInfo apk(Context context, File file) {
        TrashInfo info = entry(CATEGORY_APK, file, file.getName(), file.length(), true);
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
        // An archive that cannot be parsed keeps its file name as desc and a null package.
        if (archive != null && archive.applicationInfo != null) {
            // getApplicationLabel loads the label from the archive only when the source dirs point
            // at it.
            archive.applicationInfo.sourceDir = file.getPath();
            archive.applicationInfo.publicSourceDir = file.getPath();
            info.packageName = archive.packageName;
            info.desc = String.valueOf(pm.getApplicationLabel(archive.applicationInfo));
        }
        return info;
    }

    static boolean isInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that is the only failure read as not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static long sizeOf(File file) {
        // A folder that cannot be listed, or a path that does not exist, adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes a file or folder; an app's cache folder keeps itself and loses its contents. */
    static void delete(TrashInfo info) {
        ArrayList<TrashInfo> subList = info.bundle.getParcelableArrayList("subList");
        // A group deletes its files one by one and never its shared root path.
        if (subList != null && !subList.isEmpty()) {
            for (TrashInfo sub : subList) {
                delete(sub);
            }
            return;
        }
        if (info.path == null) {
            return;
        }
        File file = new File(info.path);
        // An app's cache folder stays; only what is inside it goes.
        if (info.type == TYPE_APP_CACHE) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
        } else {
            deleteAll(file);
        }
    }

    static void deleteAll(File file) {
        // Children go first, since File.delete removes only empty folders; failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
