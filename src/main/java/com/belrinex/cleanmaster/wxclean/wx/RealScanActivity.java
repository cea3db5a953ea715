/*
 * onCreate collects every file under the JUNK_DIRS folders into junk and sums junkSize for the
 * summary; the button deletes that same list, adds up the bytes of each file actually deleted and
 * passes the total to CleanActivity. collect is static and also serves the short-video screen.
 */
package com.belrinex.cleanmaster.wxclean.wx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.ui.BaseActivity;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat clean: finds WeChat's cache, temporary and log files on external storage, shows their
 * size, deletes them on the user's word and shows the result with the bytes freed.
 */
public class RealScanActivity extends BaseActivity {
    /** WeChat's junk folders, under external storage. */
    static final String[] JUNK_DIRS = {"Android/data/com.tencent.mm/cache", "tencent/MicroMsg/CDNTemp",
            "tencent/MicroMsg/diskcache", "tencent/MicroMsg/xlog", "tencent/MicroMsg/crash"};
    private final List<File> junk = new ArrayList<File>();
    /**
     * Size before any deletion, shown in the summary; the freed total is counted separately.
     */
    private long junkSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        TextView back = findViewById(R.id.junk_clean_back);
        back.setText(R.string.scan_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        File root = Environment.getExternalStorageDirectory();
        for (String dir : JUNK_DIRS) {
            // A missing folder adds nothing, because collect returns when listFiles gives null.
            collect(new File(root, dir), junk);
        }
        for (File file : junk) {
            junkSize += file.length();
        }
        ((TextView) findViewById(R.id.junk_clean_summary)).setText(junk.isEmpty()
                ? getString(R.string.junk_none) : getString(R.string.wx_found, FormatUtils.formatTrashSize(junkSize)));
        ((TextView) findViewById(R.id.junk_clean_detail)).setText(R.string.wx_detail);
        findViewById(R.id.junk_clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long freed = 0;
                for (File file : junk) {
                    // Read before delete, since length() of a deleted file is 0.
                    long size = file.length();
                    // Failed deletes add nothing, so freed can be less than junkSize.
                    if (file.delete()) {
                        freed += size;
                    }
                }
                startActivity(new Intent(RealScanActivity.this, CleanActivity.class)
                        .putExtra("statKey", "wx_clean").putExtra("clearSize", freed));
                finish();
            }
        });
    }

    /** Adds the files under dir, at any depth. */
    public static void collect(File dir, List<File> out) {
        // listFiles gives null when dir is missing, unreadable or not a folder, which ends this
        // branch quietly.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Only files are added; folders stay, so a clean leaves the folder tree in place.
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
