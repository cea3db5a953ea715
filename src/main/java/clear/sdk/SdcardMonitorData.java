/*
 * Builds a JSON report of directories recorded in a data file in the app's files directory, each
 * paired with the packages recorded for it. It keeps only directories that lie under one of the
 * given roots, are not nested too deep, and are not already covered by a rule in a RuleDatabase.
 * buildReport reads the whole file while holding a static lock and groups "path///package" records
 * by path. It then passes each path to evaluatePath, which hashes the path's segments, uses
 * lookupIds to find rules for the longest matching prefix and compares the remaining segments with
 * that rule's patterns. deleteDataFile removes the same file under the same lock, and both public
 * methods do nothing unless the app's package name equals one fixed value.
 */
package clear.sdk;

import android.content.Context;

import com.qihoo.cleandroid.sdk.utils.JavaProcessLock;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdcardMonitorData {
    private static String FILE_NAME = "sdcard_monitor.dat";
    public final static String TAG = "ba";
    private Context context = null;
    /**
     * One lock object is shared by every instance, built from the data file name plus ".locker",
     * so buildReport and deleteDataFile take the same lock.
     */
    private static JavaProcessLock lock = new JavaProcessLock(FILE_NAME
            + ".locker");

    public SdcardMonitorData(Context context) {
        this.context = context;
    }

    /**
     * Holds a rule id from the database and the hashes of that rule's own segments, as built by
     * lookupIds.
     */
    public static class PathMatch {
        public int id;
        public ArrayList<SegmentHash> entries;
    }

    /**
     * Returns the JSON string {"data":[{"path","rlen","pkgs"},...]}, or "" when the package name
     * or SdkChecker check fails, when the file is missing, empty or over 257 KB, when no record
     * parses, when nothing survives the filters, or when anything throws. Since the paths come
     * from a HashMap, the order of items in "data" is not fixed.
     */
    public String buildReport(RuleDatabase wordLexicon, TreeSet<String> normalPaths, TreeSet<String> specialPaths) {
        if (!"com.qihoo.cleandroid_cn".equals(context.getPackageName()))
            return "";
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

        //合法性校验
        if (!SdkChecker.isValid(context)) {
            return "";
        }

        File file = new File(getDataFilePath());
        byte[] data = null;
        RandomAccessFile randomAccessFile = null;
        JavaProcessLock currentLocker = null;
        try {
            // currentLocker is set before timedLock is called, so the finally block unlocks even
            // when timedLock throws.
            currentLocker = lock;
            currentLocker.timedLock(context, false, 20 * 1000);
            if (file.isFile()) {
                randomAccessFile = new RandomAccessFile(file, "r");
                long fileSize = randomAccessFile.length();
                // The size cap is 257 * 1024 = 263168 bytes, which also keeps the int cast on the
                // next line in range.
                if (fileSize <= 0 || fileSize > 257 * 1024) {
                    return "";
                } else {
                    data = new byte[(int) fileSize];
                    randomAccessFile.seek(0);
                    randomAccessFile.readFully(data);
                }
            } else {
                return "";
            }
        } catch (Throwable e) {
            return "";
        } finally {
            closeQuietly(randomAccessFile);
            if (currentLocker != null)
                currentLocker.unlock();
        }
        try {
            // Records are separated by CRLF, and each one must split on "///" into exactly a path
            // and a package; a record with any other number of parts is skipped.
            String[] records = new String(data, "utf-8").split("\r\n");
            for (String record : records) {
                String kv[] = record.split("///");
                if (kv.length == 2) {
                    ArrayList<String> pkgs = map.get(kv[0]);
                    if (pkgs == null) {
                        pkgs = new ArrayList<String>();
                    }
                    // An identical path/package pair seen again is not added a second time, so
                    // each path's package list holds no repeats.
                    if (pkgs.contains(kv[1])) {
                    } else {
                        pkgs.add(kv[1]);
                    }
                    map.put(kv[0], pkgs);
                }
            }

            if (map.size() == 0) {
                return "";
            }

            JSONObject resultJob = new JSONObject();
            String defaultSettings[] = {""};
            JSONArray pathsJob = new JSONArray();
            int index = 0;
            Iterator<Map.Entry<String, ArrayList<String>>> iterator = map.entrySet().iterator();
            String filterPath = "";
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<String>> entry = iterator.next();
                filterPath = "";
                boolean specialPass = false;
                // Takes the first root for which the path plus a trailing separator starts with
                // the root plus a separator; the separator stops "/a/bc" from matching root
                // "/a/b". Only the path side is lowercased here. filterPath keeps the matched root
                // including its trailing separator.
                for (String pkg : normalPaths) {
                    pkg += File.separator;
                    if (((entry.getKey() + File.separator).toLowerCase(Locale.US)).startsWith(pkg)) {
                        specialPass = true;
                        filterPath = pkg;
                        break;
                    }
                }
                if (!specialPass) {
                    continue;
                }

                // the matched root may itself lie below one of the special paths
                String settings[] = defaultSettings;
                // With no matching special path, settings stays the one-element default, so the
                // depth limit below counts from a single base part.
                if (specialPaths != null) {
                    for (String pkg : specialPaths) {
                        String pkgstr = pkg + File.separator;
                        if (filterPath.startsWith(pkgstr.toLowerCase(Locale.US))) {
                            // Example: filterPath "/sdcard/x/" splits into ["", "sdcard", "x"],
                            // giving 3 base parts.
                            settings = filterPath.split(File.separator);
                            break;
                        }
                    }
                }
                String path[] = entry.getKey().split(File.separator);
                if (settings != null) {
                    if (path != null) {
                        int settingCount = settings.length;
                        int pathCount = path.length;
                        // paths nested too deep are not reported
                        if ((pathCount - settingCount + 1) > 5) {
                            continue;
                        }
                    }
                }
                // entry.getValue() is the map's own list, and evaluatePath may remove packages
                // from it.
                PathResult entryValid = evaluatePath(wordLexicon, entry.getKey(), entry.getValue());

                if (!entryValid.valid) {
                    continue;
                }

                JSONObject pathJob = new JSONObject();
                pathJob.put("path", entryValid.path);
                pathJob.put("rlen", entryValid.reportLength);
                String pkgs = "";
                for (int i = 0; i < entryValid.packages.size(); ++i) {
                    if (i == 0) {
                        pkgs = entryValid.packages.get(i);
                    } else {
                        // Packages are joined with ";" in list order, so a single package gives no
                        // separator.
                        pkgs = pkgs + ";"
                                + entryValid.packages.get(i);
                    }
                }
                pathJob.put("pkgs", pkgs);
                // Putting at the running index appends, so skipped paths leave no gaps in the
                // array.
                pathsJob.put(index++, pathJob);
            }

            if (pathsJob.length() > 0) {
                resultJob.put("data", pathsJob);
                return resultJob.toString();
            }

            return "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * A fresh result is invalid, has an rlen of -1 (no prefix length) and an empty package list;
     * evaluatePath fills these in.
     */
    public static class PathResult {
        boolean valid = false;
        String path = "";
        int reportLength = -1;
        List<String> packages = new ArrayList<String>();
    }

    /**
     * Decides whether a path should be reported. If no rule matches any prefix, the path is
     * reported with every package. Otherwise the longest matching prefix decides, through the
     * rule's package names, its type and its patterns. When a prefix is found and a single rule
     * matches, reportLength is the character length of that prefix. A database that is null or not
     * ready, or any exception, leaves the result invalid.
     */
    private PathResult evaluatePath(RuleDatabase dbWrapper, String path,
                                    List<String> packages) {
        PathResult result = new PathResult();
        result.path = path;

        if (dbWrapper == null) {
            return result;
        }

        try {
            if (!dbWrapper.isReady()) {
                return result;
            }

            // The leading separator gives an empty first segment, which is hashed like any other,
            // so "/a/b" gives three hashes.
            String pathSegments[] = path.split(File.separator);
            if (pathSegments == null) {
                return null;
            }

            ArrayList<SegmentHash> search = new ArrayList<SegmentHash>();
            ArrayList<PathMatch> matches = null;
            for (String entry : pathSegments) {
                search.add(SegmentHash.of(entry.toLowerCase(Locale.US)));
            }
            ArrayList<SegmentHash> entries = new ArrayList<SegmentHash>();
            entries.addAll(search);

            // drop trailing segments until some rule matches the prefix
            while (search.size() > 0) {
                matches = lookupIds(dbWrapper, search);
                if (matches != null && matches.size() > 0) {
                    break;
                }

                search.remove(search.size() - 1);
            }

            if (ListChecks.isEmpty(matches)) {
                result.valid = true;
                result.reportLength = -1;
                result.packages.addAll(packages);
                return result;
            }

            // With several rules matching, their patterns are not checked; only their package
            // names are removed, and only when the matched prefix is shorter than the full path.
            if (matches.size() > 1) {
                if (search.size() < entries.size()) {
                    Set<String> qpkgSet = new HashSet<String>();
                    for (PathMatch entry : matches) {
                        RuleData.Rule dto = dbWrapper.getRule(entry.id);
                        if (!ListChecks.isEmpty(dto.packageNames)) {
                            for (String qpkg : dto.packageNames) {
                                qpkgSet.add(qpkg);
                            }
                        }
                    }
                    // remove packages already listed by the rules
                    for (int i = packages.size() - 1; i >= 0; --i) {
                        if (qpkgSet.contains(packages.get(i))) {
                            packages.remove(i);
                        }
                    }

                    result.reportLength = -1;
                    if (packages.size() > 0) {
                        result.packages.addAll(packages);
                        result.valid = true;
                        return result;
                    } else {
                        result.valid = false;
                        return result;
                    }
                }
                result.reportLength = -1;
                result.packages.addAll(packages);
                result.valid = true;
                return result;
            }

            // This drops the matched prefix from entries, so entries keeps only the tail segments
            // below the matched prefix.
            for (int i = 0; i < search.size(); i++) {
                entries.remove(0);
            }

            RuleData.Rule dto = dbWrapper.getRule(matches.get(0).id);
            // Example: with the prefix ["", "sdcard", "foo"], the sum is (0+1) + (6+1) + (3+1) =
            // 12, the length of "/sdcard/foo/".
            result.reportLength = sumSegmentLengths(pathSegments, search.size());

            // A matched rule of type 4 makes the path unreportable, whatever packages it has.
            if (dto.info.type == 4) {
                result.valid = false;
                return result;
            }

            // The whole path matched the rule, so it is reported only for packages that the rule
            // does not already name, and with rlen reset to -1.
            if (entries.isEmpty()) {
                // check if we have qpackages
                if (!ListChecks.isEmpty(dto.packageNames)) {
                    Set<String> qpkgSet = new HashSet<String>();
                    for (String qpkg : dto.packageNames) {
                        qpkgSet.add(qpkg);
                    }
                    // remove packages already listed by the rule
                    for (int i = packages.size() - 1; i >= 0; --i) {
                        if (qpkgSet.contains(packages.get(i))) {
                            packages.remove(i);
                        }
                    }
                    if (packages.size() > 0) {
                        result.packages.addAll(packages);
                        result.reportLength = -1;
                    } else {
                        result.valid = false;
                        return result;
                    }
                } else {
                    result.valid = false;
                    return result;
                }
                result.valid = true;
                return result;
            } else if (ListChecks.isEmpty(dto.patterns)) {
                // check if we have qpackages
                if (!ListChecks.isEmpty(dto.packageNames)) {
                    result.packages.addAll(packages);
                    result.valid = true;
                } else {
                    result.valid = false;
                    return result;
                }
                return result;
            }

            ArrayList<SegmentHash> rests = new ArrayList<SegmentHash>();
            rests.addAll(entries);

            for (RuleData.Pattern codebookEntry : dto.patterns) {
                ArrayList<SegmentHash> rule = toEntries(codebookEntry.segments);

                // Only the shorter length is compared, so a pattern shorter than the tail matches
                // as a prefix, and an empty pattern (totalCount 0) covers any tail.
                int totalCount = rests.size() <= rule.size() ? rests.size()
                        : rule.size();
                int matchCount = 0;
                for (int i = 0; i < totalCount; ++i) {
                    // a wildcard segment matches the rest of the path
                    if (SegmentHash.WILDCARD.equals(rule.get(i))) {
                        matchCount = totalCount;
                        break;
                    }

                    if (!rule.get(i).equals(rests.get(i))) {
                        break;
                    }

                    matchCount++;
                }

                // A covering pattern clears rests, which makes the path invalid below; if no
                // pattern covers it, the path is reported with all packages and the prefix rlen.
                if (matchCount == totalCount) {
                    rests.clear();
                    break;
                }
            }

            if (!ListChecks.isEmpty(rests)) {
                result.packages.addAll(packages);
                result.valid = true;
                return result;
            } else {
                result.valid = false;
                return result;
            }
        } catch (Throwable e) {
            result.valid = false;
        }
        return result;
    }

    /**
     * Turns a pattern's segments into SegmentHash values, in order; a null list gives an empty
     * list.
     */
    private ArrayList<SegmentHash> toEntries(List<PathCodec.Segment> list) {
        ArrayList<SegmentHash> entries = new ArrayList<SegmentHash>();
        if (list != null) {
            for (PathCodec.Segment e : list) {
                entries.add(new SegmentHash(e.getHash()));
            }
        }
        return entries;
    }

    /**
     * Returns the total of each of the first skips segments' length plus one for its separator, or
     * -1 when the array is null; skips must not exceed the array length.
     */
    private int sumSegmentLengths(String[] pathSegment, int skips) {
        int result = -1;

        if (pathSegment != null) {
            result = 0;
            for (int i = 0; i < skips; i++) {
                result += pathSegment[i].length() + 1;
            }
        }

        return result;
    }

    // looks up the rules matching the given sequence of segment hashes
    private ArrayList<PathMatch> lookupIds(RuleDatabase dbWrapper,
                                           ArrayList<SegmentHash> search) {
        try {
            ArrayList<PathMatch> result = new ArrayList<PathMatch>();
            if (search == null) {
                return result;
            }
            if (search.size() == 0) {
                return result;
            }
            // Each hash takes 16 bytes, placed one after another in path order, so the query key
            // for n segments is n * 16 bytes.
            byte[] buffer = new byte[search.size() * 16];
            for (int i = 0; i < search.size(); ++i) {
                System.arraycopy(search.get(i).toBytes(), 0, buffer, i * 16, 16);
            }
            List<Integer> ids = dbWrapper.findRuleIds(buffer);
            if (ids != null) {
                for (Integer id : ids) {
                    PathMatch match = new PathMatch();
                    match.id = id;
                    match.entries = new ArrayList<SegmentHash>();
                    // For each id the rule is fetched and its segments are hashed into
                    // match.entries.
                    RuleData.Rule dto = dbWrapper.getRule(id.intValue());
                    if (dto.segments != null) {
                        for (PathCodec.Segment e : dto.segments) {
                            match.entries.add(new SegmentHash(e.getHash()));
                        }
                    }

                    result.add(match);
                }
            }
            return result;
        } catch (Throwable e) {
            // On any failure this returns null rather than an empty list, so the caller sees no
            // matches and goes on dropping segments.
            return null;
        }
    }

    /**
     * Deletes the data file under the shared lock; errors are ignored, and the lock is released in
     * finally even if timedLock threw.
     */
    public void deleteDataFile() {
        if (!"com.qihoo.cleandroid_cn".equals(context.getPackageName())) {
            return;
        }
        JavaProcessLock currentLocker = null;
        try {
            File file = new File(getDataFilePath());
            currentLocker = lock;
            currentLocker.timedLock(context, false, 20 * 1000);
            file.delete();
        } catch (Throwable e) {
            return;
        } finally {
            if (currentLocker != null)
                currentLocker.unlock();
        }
    }

    /**
     * The file sits in the app's internal files directory, so buildReport and deleteDataFile
     * resolve the same path.
     */
    private String getDataFilePath() {
        return context.getFilesDir().getAbsolutePath() + File.separator
                + FILE_NAME;
    }

    /**
     * Closes the given object if it is not null and ignores any Exception from close; buildReport
     * relies on this in its finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }

        } catch (Exception ignored) {
        }
    }
}
