/*
 * Drives the screens that follow a scan under Robolectric, using the real external-storage folder
 * and shared preferences: the result page, the detail list, speed-up, the chat-folder clean and
 * the short-video clean. Junk files are made with HomeTest.junk and a scan runs through
 * finishedScan. Each outcome is read back from views, the next started intent, prefs and the files
 * left on disk. HomeTest.await idles the main looper while it waits, so background scan and clean
 * work can reach the UI. A whitelist choice made through one engine is still seen by a later scan
 * in the same test.
 */
package com.belrinex.cleanmaster;

import static com.belrinex.cleanmaster.HomeTest.await;
import static com.belrinex.cleanmaster.HomeTest.junk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.belrinex.cleanmaster.clean.trashclear.TrashClearActivity;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.ui.MemClearTwoActivity;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.videoclean.SmallVideoScanActivity;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.checkbox.CommonCheckBox;
import com.qihoo360.mobilesafe.common.ui.list.TreeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CleanScreensTest {
    /**
     * Application of the Robolectric run, used for strings, prefs, intents and the clean engine.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Scans with the shared engine and waits for its end. */
    private IClear finishedScan() throws Exception {
        // A fresh engine per call; the detail test checks that a second engine's scan still sees
        // the first one's whitelist change.
        IClear clear = ClearManagerFactory.create(app, "test");
        clear.scan();
        // Fails the test through await's assertion if the scan has not ended within ten seconds.
        await(clear::isScanFinished);
        return clear;
    }

    /**
     * The cast throws if the id names a view that is not a TextView, and a missing id gives a
     * NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultPageCleansTheSelectedJunkAndShowsTheFreedSize() throws Exception {
        // 4096 bytes is the 4.00KB the success text must show, while the 60 MB movie must survive,
        // so only the small file is cleaned.
        File tmp = junk("work/a.tmp", 4096);
        File big = junk("Movies/big.mp4", 60L * 1024 * 1024);
        finishedScan();
        // The result page starts the clean during setup, so the test only waits for the tmp file
        // to vanish.
        CleanActivity result = Robolectric.buildActivity(CleanActivity.class).setup().get();
        await(() -> !tmp.exists());
        assertTrue(big.exists());
        // Two seconds of main-looper time lets delayed UI updates run before the success text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.clear_sdk_clear_end, "4.00KB"), text(result, R.id.tv_big_clean_success));
        // A finished clean stores SP_CLEAN_TIME in prefs.
        assertTrue(PrefsUtils.hasPref(app, "SP_CLEAN_TIME"));
    }

    @Test
    public void endCardsOpenTheirScreens() {
        // Each pair is the SP_CLEANUP_RESULT_JUMP_2 value and the activity its end card must open,
        // e.g. value 3 opens MemClearTwoActivity.
        String[][] cards = {{"1", RealScanActivity.class.getName()}, {"2", ScanAppActivity.class.getName()},
                {"3", MemClearTwoActivity.class.getName()}, {"4", SmallVideoScanActivity.class.getName()}};
        for (String[] card : cards) {
            PrefsUtils.putPref(app, "SP_CLEANUP_RESULT_JUMP_2", card[0]);
            // A new page per value is needed because each card click finishes the page.
            CleanActivity result = Robolectric.buildActivity(CleanActivity.class,
                    new Intent(app, CleanActivity.class).putExtra("statKey", "sd_clean")).setup().get();
            result.findViewById(R.id.Rel_JumpView).performClick();
            assertEquals(card[1], shadowOf(result).getNextStartedActivity().getComponent().getClassName());
            assertTrue(result.isFinishing());
        }
        // Value 0 checks no card target, only that the back row finishes the page.
        PrefsUtils.putPref(app, "SP_CLEANUP_RESULT_JUMP_2", "0");
        CleanActivity result = Robolectric.buildActivity(CleanActivity.class,
                new Intent(app, CleanActivity.class).putExtra("statKey", "sd_clean")).setup().get();
        result.findViewById(R.id.back_ll).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void tinyVideoResultCountsDownToItsEnd() {
        // With videoNum 3 the end text holds FormatUtils.formatTrashSize(3), so the count is
        // formatted through the size formatter.
        CleanActivity result = Robolectric.buildActivity(CleanActivity.class,
                new Intent(app, CleanActivity.class).putExtra("statKey", "video_clean").putExtra("videoNum", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.video_clear_end, FormatUtils.formatTrashSize(3)), text(result, R.id.tv_big_clean_success));
    }

    private static CommonCheckBox rowBox(TreeView tree, int row) {
        // Idling first lets the tree lay out its rows; getChildAt returns null for a row that is
        // not shown.
        shadowOf(Looper.getMainLooper()).idle();
        return tree.getChildAt(row).findViewById(R.id.trash_item_check);
    }

    @Test
    public void detailListShowsTheCategoriesAndChangesTheSelection() throws Exception {
        // A 2048-byte apk and a 1024-byte log; at first the tree shows just two category rows.
        File apkFile = junk("Download/a.apk", 2048);
        File log = junk("work/b.log", 1024);
        IClear clear = finishedScan();
        TrashClearActivity detail = Robolectric.buildActivity(TrashClearActivity.class).setup().visible().get();
        TreeView tree = detail.findViewById(R.id.trash_clear_tree);
        // Called only for its idle, so the child count is read after layout.
        rowBox(tree, 0);
        assertEquals(2, tree.getChildCount());
        long before = clear.getResultInfo().selectedSize;

        // Clicking row 1 expands it and adds the apk row at index 2, which starts selected.
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        assertTrue(rowBox(tree, 2).isSelected());
        assertEquals(3, tree.getChildCount());
        // Unchecking the apk takes 2048 off selectedSize, and the summary shows the new selected
        // size against the old one, e.g. before-2048 of before.
        rowBox(tree, 2).performClick();
        assertFalse(rowBox(tree, 2).isSelected());
        assertEquals(before - 2048, clear.getResultInfo().selectedSize);
        assertEquals(app.getString(R.string.trash_clear_summary, FormatUtils.formatTrashSize(before - 2048),
                FormatUtils.formatTrashSize(before)), text(detail, R.id.trash_clear_summary));

        // Clicking the apk row opens its dialog; the checkbox_parent click whitelists the apk,
        // seen on the engine's second category.
        tree.performItemClick(tree.getChildAt(2), 2, 2);
        android.app.Dialog entry = ShadowDialog.getLatestDialog();
        assertTrue(entry.isShowing());
        entry.findViewById(R.id.checkbox_parent).performClick();
        TrashInfo apk = clear.getCategoryList().get(1).trashInfoList.get(0);
        assertTrue(apk.isInWhiteList);
        // A second click on row 1 collapses it back to two rows.
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        rowBox(tree, 0);
        assertEquals(2, tree.getChildCount());

        // The new scan keeps the whitelist, so the apk stays marked and only the 1024-byte log is
        // selected.
        IClear again = finishedScan();
        apk = again.getCategoryList().get(1).trashInfoList.get(0);
        assertTrue(apk.isInWhiteList);
        assertEquals(1024, again.getResultInfo().selectedSize);
        // Clearing deletes the log but leaves the whitelisted apk.
        again.clear();
        await(() -> !log.exists());
        assertTrue(apkFile.exists());
        // onCheckboxClick on the whitelisted apk takes it off the list, so the next scan selects
        // its 2048 bytes again, the log being gone.
        detail.onCheckboxClick(apk);
        assertEquals(2048, finishedScan().getResultInfo().selectedSize);
    }

    @Test
    public void speedUpEndsBackgroundAppsAndShowsTheResult() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single fake process, pid 4242, is all the shadow reports as running.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.chat", 4242, new String[]{"com.example.chat"});
        shadowOf(am).setProcesses(Arrays.asList(other));
        MemClearTwoActivity speedUp = Robolectric.buildActivity(MemClearTwoActivity.class,
                new Intent(app, MemClearTwoActivity.class).putExtra("isDialog", true)).setup().get();
        // The shadow keeps the package whose background processes were ended, which must be the
        // fake process's package.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        Intent result = shadowOf(speedUp).getNextStartedActivity();
        assertEquals("auto_clean", result.getStringExtra("statKey"));
        // mem_clear_done is filled with 1, the one ended app, and isDialog is passed on to the
        // result.
        assertEquals(app.getString(R.string.mem_clear_done, 1), result.getStringExtra("successText"));
        assertTrue(result.getBooleanExtra("isDialog", false));
    }

    @Test
    public void wechatCleanDeletesItsJunkAndPassesTheSize() throws Exception {
        // 3000 plus 1000 bytes under CDNTemp and xlog make the 4000 reported, while keep.db under
        // chat must not be touched.
        File cache = junk("tencent/MicroMsg/CDNTemp/x.tmp", 3000);
        File log = junk("tencent/MicroMsg/xlog/y.xlog", 1000);
        File chat = junk("tencent/MicroMsg/chat/keep.db", 500);
        RealScanActivity wx = Robolectric.buildActivity(RealScanActivity.class).setup().get();
        wx.findViewById(R.id.junk_clean_button).performClick();
        Intent result = shadowOf(wx).getNextStartedActivity();
        assertEquals("wx_clean", result.getStringExtra("statKey"));
        assertEquals(4000L, result.getLongExtra("clearSize", -1));
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(chat.exists());

        // A second run finds nothing left and reports clearSize 0.
        RealScanActivity clean = Robolectric.buildActivity(RealScanActivity.class).setup().get();
        clean.findViewById(R.id.junk_clean_button).performClick();
        assertEquals(0L, shadowOf(clean).getNextStartedActivity().getLongExtra("clearSize", -1));
    }

    @Test
    public void videoCleanCountsTheListedAppsVideos() throws Exception {
        // Only com.example.shortvideo is installed; the pref list also names com.example.absent,
        // whose v3 file must not count.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.shortvideo";
        shadowOf(app.getPackageManager()).installPackage(installed);
        PrefsUtils.putPref(app, "SP_PACKAGE_LIST_JSON", "[\"com.example.shortvideo\",\"com.example.absent\"]");
        File v1 = junk("Android/data/com.example.shortvideo/cache/v1", 100);
        // v2 sits in a subfolder yet still counts, giving videoNum 2.
        junk("Android/data/com.example.shortvideo/cache/sub/v2", 100);
        junk("Android/data/com.example.absent/cache/v3", 100);
        SmallVideoScanActivity video = Robolectric.buildActivity(SmallVideoScanActivity.class).setup().get();
        video.findViewById(R.id.junk_clean_button).performClick();
        Intent result = shadowOf(video).getNextStartedActivity();
        assertEquals("video_clean", result.getStringExtra("statKey"));
        assertEquals(2, result.getIntExtra("videoNum", -1));
        assertFalse(v1.exists());

        // Started with videoNum 0, the screen passes 0 on and finishes.
        SmallVideoScanActivity none = Robolectric.buildActivity(SmallVideoScanActivity.class,
                new Intent(app, SmallVideoScanActivity.class).putExtra("videoNum", 0)).setup().get();
        assertEquals(0, shadowOf(none).getNextStartedActivity().getIntExtra("videoNum", -1));
        assertTrue(none.isFinishing());
    }
}
