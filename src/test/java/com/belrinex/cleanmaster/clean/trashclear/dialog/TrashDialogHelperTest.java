/*
 * Tests TrashDialogHelper, which builds a detail dialog for one trash entry. The dialog has a size
 * line, a path line, a whitelist checkbox that calls the listener given to the constructor, and a
 * button that opens the entry's folder. It is shown over a plain Activity, and its views are found
 * through the window's decor view.
 */
package com.belrinex.cleanmaster.clean.trashclear.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.dialog.CommonDialogNoticeBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrashDialogHelperTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A 3 MB entry of type 34 at the given path.
     */
    private static TrashInfo apk(String path) {
        TrashInfo info = new TrashInfo();
        info.type = 34;
        info.path = path;
        info.desc = "old.apk";
        info.size = 3 * 1024 * 1024;
        return info;
    }

    @Test
    public void memoryEntriesGetNoDialog() {
        TrashInfo info = new TrashInfo();
        info.type = 31;
        // An entry of type 31 gets no dialog, so a null listener is never reached.
        assertNull(new TrashDialogHelper(activity, null).createDialog(info));
    }

    @Test
    public void fileEntryShowsSizeAndPathAndFlipsTheWhitelistThroughTheListener() {
        TrashInfo info = apk("/sdcard/Download/old.apk");
        List<TrashInfo> toggled = new ArrayList<TrashInfo>();
        // The listener records each call and flips isInWhiteList itself, so the test sees that one
        // click makes exactly one call.
        TrashDialogHelper helper = new TrashDialogHelper(activity, trash -> {
            toggled.add(trash);
            trash.isInWhiteList = !trash.isInWhiteList;
        });
        CommonDialogNoticeBase dialog = helper.createDialog(info);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.clear_sdk_trash_size, FormatUtils.formatTrashSize(info.size)),
                ((TextView) root.findViewById(R.id.checkbox_size)).getText().toString());
        assertEquals(activity.getString(R.string.clear_sdk_trash_path, info.path),
                ((TextView) root.findViewById(R.id.checkbox_path)).getText().toString());

        // After the click the tip shows the whitelist-added text and the checkbox reads as
        // selected; two seconds of looper time hide the tip again.
        root.findViewById(R.id.checkbox_parent).performClick();
        assertEquals(1, toggled.size());
        assertTrue(info.isInWhiteList);
        TextView tips = root.findViewById(R.id.checkbox_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(activity.getString(R.string.clear_sdk_whitelist_path_add_success), tips.getText().toString());
        assertEquals(activity.getString(R.string.common_selected), root.findViewById(R.id.checkbox).getContentDescription());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void positiveButtonOpensTheEntrysFolder() {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        // A null listener is enough, as only the positive button is pressed.
        CommonDialogNoticeBase dialog = new TrashDialogHelper(activity, null).createDialog(apk(apk.getPath()));
        dialog.show();
        Button positive = findButton(dialog.getWindow().getDecorView(), activity.getString(R.string.clear_sdk_dialog_btn_dir));
        assertNotNull(positive);
        // The click starts an ACTION_VIEW of type resource/folder on the entry's parent folder,
        // recorded on the application's shadow, and closes the dialog.
        positive.performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("resource/folder", opened.getType());
        assertTrue(opened.getData().getPath().endsWith("/Download"));
        assertFalse(dialog.isShowing());
    }

    private static Button findButton(View view, String text) {
        // Depth-first search for the first Button with matching text; null when none matches,
        // which the caller's assertNotNull catches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
