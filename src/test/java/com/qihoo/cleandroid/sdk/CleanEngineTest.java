/*
 * Exercises the cleaning engine on real files in Robolectric's external storage. It plants junk of
 * known sizes and checks how a scan sorts it into categories, what clear deletes and what the
 * callbacks report. The helper methods register a recording callback, start a scan and poll the
 * main looper until onAllTaskEnd arrives. The tests also cover whitelisting, cancelling, the
 * package-specific app clear, size formatting and the shared engine from the factory. Setup
 * installs one package so its data counts as app cache, while folders of other packages count as
 * leftovers.
 */
package com.qihoo.cleandroid.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanEngineTest {
    /**
     * Application context used to build every engine.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * External storage root where each test plants its files.
     */
    private File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        PackageInfo installed = new PackageInfo();
        // Only this package is installed, so its Android/data folder is scanned as cache and any
        // other package folder there is a leftover.
        installed.packageName = "com.example.installed";
        shadowOf(ctx.getPackageManager()).installPackage(installed);
    }

    /**
     * Package-visible so other tests in this package can plant files of an exact size.
     */
    static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Scans and waits for onAllTaskEnd; returns the recorded callback. */
    static Recorder scanAndWait(IClear clear) throws Exception {
        Recorder recorder = new Recorder();
        // Registering the same recorder twice must still give a single onStart and onAllTaskEnd,
        // which callers then assert.
        clear.registerCallback(recorder, null, null);
        clear.registerCallback(recorder, null, null);
        clear.scan();
        awaitEnd(recorder);
        // Unregistering means a later scan on the same engine no longer reaches this recorder.
        clear.unregisterCallback(recorder, null);
        return recorder;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each time so callbacks posted there run.
     * It then requires exactly one end, so a timeout or a doubled end fails.
     */
    static void awaitEnd(Recorder recorder) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (recorder.ends.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, recorder.ends.size());
    }

    @Test
    public void scanSortsJunkIntoCategoriesAndClearDeletesTheSelected() throws Exception {
        // Planted sizes per category: cache 100, leftover 200, APK 300, temporary and log files 40
        // + 60 = 100, plus an empty folder and one big file.
        File cache = write(new File(root, "Android/data/com.example.installed/cache/c.bin"), 100);
        File leftover = write(new File(root, "Android/data/com.example.gone/files/f.bin"), 200);
        File apk = write(new File(root, "Download/old.apk"), 300);
        File tmp = write(new File(root, "work/a.tmp"), 40);
        File log = write(new File(root, "work/b.log"), 60);
        File empty = new File(root, "emptydir");
        empty.mkdirs();
        File big = new File(root, "Movies/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of BIG_FILE_SIZE bytes without writing them.
            raf.setLength(TrashClearImpl.BIG_FILE_SIZE);
        }
        // A plain document that no category should claim.
        File keep = write(new File(root, "Documents/note.txt"), 10);

        TrashClearImpl clear = new TrashClearImpl(ctx);
        Recorder recorder = scanAndWait(clear);

        assertEquals(1, recorder.starts);
        assertEquals(Arrays.asList(false), recorder.ends);
        // Progress ends at 1000, the fixed total the recorder asserts on every update.
        assertEquals(1000, recorder.lastProgress);
        assertTrue(clear.isScanFinished());
        // Category types 32 to 36 hold cache, leftovers, APKs, big files and temporary or log
        // files, going by the sizes planted.
        assertEquals(100, sizeOf(clear, 32));
        assertEquals(200, sizeOf(clear, 33));
        assertEquals(300, sizeOf(clear, 34));
        assertEquals(TrashClearImpl.BIG_FILE_SIZE, sizeOf(clear, 35));
        assertEquals(100, sizeOf(clear, 36));
        ResultSummaryInfo info = clear.getResultInfo();
        // The total includes the big file but the selected size does not: 700 + BIG_FILE_SIZE
        // against 700, so big files start unselected.
        assertEquals(700 + TrashClearImpl.BIG_FILE_SIZE, info.size);
        assertEquals(700, info.selectedSize);
        assertEquals(info.size, recorder.lastTotal);
        // Five task ends, one for each category checked above.
        assertEquals(5, recorder.taskEnds);

        clear.clear();
        // After clear only the unselected big file is left in the totals, and the clear list is
        // empty.
        assertEquals(0, clear.getResultInfo().selectedSize);
        assertEquals(TrashClearImpl.BIG_FILE_SIZE, clear.getResultInfo().size);
        assertTrue(clear.getClearList().isEmpty());
        // APK deletion finishes after clear returns, so the test polls for it.
        waitUntilGone(apk);
        assertFalse(cache.exists());
        // Cache files are deleted but the cache folder itself is kept.
        assertTrue(cache.getParentFile().exists());
        // The leftover's whole package folder goes, not just its files folder.
        assertFalse(leftover.getParentFile().getParentFile().exists());
        assertFalse(tmp.exists());
        assertFalse(log.exists());
        assertFalse(empty.exists());
        assertTrue(big.exists());
        assertTrue(keep.exists());
    }

    /**
     * Polls for up to 10 seconds without failing if the file remains. It then sleeps a further 100
     * ms before the caller asserts.
     */
    static void waitUntilGone(File file) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (file.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
    }

    /**
     * Returns the size of the first category with this type, or 0 when the scan found none.
     */
    private static long sizeOf(IClear clear, int type) {
        for (TrashCategory category : clear.getCategoryList()) {
            if (category.type == type) {
                return category.size;
            }
        }
        return 0;
    }

    @Test
    public void whitelistedAndUnselectedEntriesSurviveClear() throws Exception {
        File a = write(new File(root, "Download/a.apk"), 300);
        File b = write(new File(root, "Download/b.apk"), 500);
        TrashClearImpl clear = new TrashClearImpl(ctx);
        scanAndWait(clear);
        for (TrashInfo info : clear.getClearList().get(0).trashInfoList) {
            // Whitelists a.apk by its path and leaves b.apk as it was, so the selected size drops
            // from 800 to 500.
            info.isInWhiteList = info.path.equals(a.getPath());
        }
        assertEquals(500, clear.getResultInfo().selectedSize);
        clear.clear();
        waitUntilGone(b);
        assertFalse(b.exists());
        assertTrue(a.exists());
        // The whitelisted 300 bytes stay in the total but not in the selection.
        assertEquals(300, clear.getResultInfo().size);
        assertEquals(0, clear.getResultInfo().selectedSize);
    }

    @Test
    public void cancelledScanEndsCancelledAndKeepsWhatItFound() throws Exception {
        // 200 folders with a 1-byte log each make the scan long enough for the cancel to land
        // midway.
        for (int i = 0; i < 200; i++) {
            write(new File(root, "d" + i + "/x.log"), 1);
        }
        TrashClearImpl clear = new TrashClearImpl(ctx);
        Recorder recorder = new Recorder();
        clear.registerCallback(recorder, null, null);
        clear.scan();
        clear.cancelScan();
        awaitEnd(recorder);
        assertEquals(Arrays.asList(true), recorder.ends);
        assertTrue(clear.isScanFinished());
        // A cancelled scan is still finished and keeps what it found, which is fewer than the 200
        // bytes present.
        assertTrue(clear.getResultInfo().size < 200);

        // a cancel then a new scan: the old scan's end comes before the new start
        clear.scan();
        clear.cancelScan();
        clear.scan();
        long deadline = System.currentTimeMillis() + 10000;
        while (recorder.ends.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both cancelled scans end with true and the last full scan with false; the recorder stays
        // registered throughout.
        assertEquals(Arrays.asList(true, true, false), recorder.ends);
        assertEquals(Arrays.asList("start", "end", "start", "end", "start", "end"), recorder.order);
        // The last uncancelled scan finds all 200 one-byte logs.
        assertEquals(200, clear.getResultInfo().size);
    }

    @Test
    public void appClearFindsApksAndLeftoversOfGivenPackages() throws Exception {
        // Only this APK matches the package exactly; other.apk and the gameplus file sharing the
        // prefix must be skipped.
        File apk = write(new File(root, "Download/com.example.game_1.2.apk"), 123);
        write(new File(root, "Download/other.apk"), 5);
        write(new File(root, "Download/com.example.gameplus-3.apk"), 9);
        File leftover = write(new File(root, "Android/obb/com.example.game/main.obb"), 77);
        IClearApp app = ClearSDKUtils.getClearAppImpl(ctx);
        List<String> pkgs = Arrays.asList("com.example.game");

        ArrayList<TrashInfo> apks = app.scanApkTrash(pkgs);
        assertEquals(1, apks.size());
        assertEquals(123, apks.get(0).size);
        assertEquals("com.example.game", apks.get(0).packageName);
        ArrayList<TrashInfo> leftovers = app.scanUninstalledAppTrash(pkgs);
        assertEquals(1, leftovers.size());
        assertEquals(77, leftovers.get(0).size);
        // A package with no files gives an empty list.
        assertTrue(app.scanUninstalledAppTrash(Arrays.asList("com.example.none")).isEmpty());

        app.clearApkTrash(apks);
        app.clearUninstalledAppTrash(leftovers);
        assertFalse(apk.exists());
        // Clearing a leftover removes the package's obb folder, not just the file.
        assertFalse(leftover.getParentFile().exists());
    }

    @Test
    public void formatUtilsFollowsTheCallersRules() {
        // Below 1024 the size stays a whole byte count; from 1024 up it is divided into KB, MB or
        // GB with two decimals.
        assertArrayEquals(new String[]{"0", "B"}, FormatUtils.getFormatSizeSource(0));
        assertArrayEquals(new String[]{"1", "B"}, FormatUtils.getFormatSizeSource(1));
        assertArrayEquals(new String[]{"1023", "B"}, FormatUtils.getFormatSizeSource(1023));
        assertArrayEquals(new String[]{"1.00", "KB"}, FormatUtils.getFormatSizeSource(1024));
        assertArrayEquals(new String[]{"1.50", "MB"}, FormatUtils.getFormatSizeSource(1536L * 1024));
        // 2L << 30 is 2 × 2^30 bytes, shown as 2.00 GB.
        assertArrayEquals(new String[]{"2.00", "GB"}, FormatUtils.getFormatSizeSource(2L << 30));
        // formatTrashSize joins the number and the unit with no space.
        assertEquals("1.50MB", FormatUtils.formatTrashSize(1536L * 1024));
        // The number part parses back as a float.
        assertEquals(1.5f, Float.parseFloat(FormatUtils.getFormatSizeSource(1536L * 1024)[0]), 0f);
    }

    @Test
    public void factoryHandsOutOneSharedEngine() {
        // Different tags get the same engine instance.
        IClear main = ClearManagerFactory.create(ctx, "main");
        IClear receiver = ClearManagerFactory.create(ctx, "receiver");
        assertSame(main, receiver);
        main.destroy("main");
        // Destroying with one tag leaves the shared engine in place for the other tags and for a
        // new create.
        assertSame(receiver, ClearManagerFactory.create(ctx, "main"));
    }

    /**
     * Records the scan callbacks so tests can check counts, the last progress, the last total and
     * the order of starts and ends.
     */
    static class Recorder implements IClear.ICallbackScan {
        int starts;
        int taskEnds;
        int lastProgress;
        long lastTotal;
        final List<Boolean> ends = new ArrayList<Boolean>();
        final List<String> order = new ArrayList<String>();

        @Override
        public void onStart() {
            starts++;
            order.add("start");
        }

        @Override
        public void onProgressUpdate(int current, int total, String taskName) {
            // Every progress update must use 1000 as its total.
            assertEquals(1000, total);
            lastProgress = current;
        }

        @Override
        public void onFoundJunk(long totalSize, long totalSelectedSize, TrashInfo info) {
            // Keeps the running total from the latest junk found, which must end equal to the
            // result summary's size.
            lastTotal = totalSize;
        }

        @Override
        public void onFoundJunk(int type, long typeSize, long typeSelectedSize, TrashInfo info) {
        }

        @Override
        public void onSingleTaskEnd(int taskIndex, long taskSize, long totalSize) {
            taskEnds++;
        }

        @Override
        public void onAllTaskEnd(boolean isCanceled) {
            ends.add(isCanceled);
            // Order records how starts and ends interleave across several scans.
            order.add("end");
        }
    }
}
