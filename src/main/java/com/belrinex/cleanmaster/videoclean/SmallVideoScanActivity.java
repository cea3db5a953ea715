/*
 * onCreate either forwards a given videoNum at once or scans in place: it reads the package list,
 * collects every file under Android/data/<pkg>/cache for each listed package that passes b.a, and
 * shows the count and total size. The button deletes the collected files, and showResult hands the
 * number actually deleted to CleanActivity and closes this screen.
 */
package com.belrinex.cleanmaster.videoclean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.ui.BaseActivity;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.utils.JsonListUtils;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.a.h.b.b;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Short-video clean: finds the cached videos of the installed video apps that SP_PACKAGE_LIST_JSON
 * lists, deletes them on the user's word and shows the result with their count. Started with
 * "videoNum" 0 (nothing to clean today) it goes straight to that result.
 */
public class SmallVideoScanActivity extends BaseActivity {
    private final List<File> videos = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any videoNum extra, not only 0, skips the scan and is passed on unchanged.
        if (getIntent().hasExtra("videoNum")) {
            showResult(getIntent().getIntExtra("videoNum", 0));
            return;
        }
        setContentView(R.layout.activity_junk_clean);
        TextView back = findViewById(R.id.junk_clean_back);
        back.setText(R.string.video_clean_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String json = (String) PrefsUtils.getPref(this, "SP_PACKAGE_LIST_JSON", "");
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (String pkg : JsonListUtils.parseStringList(json)) {
            if (b.a(this, pkg)) {
                // collect adds every file at any depth, whatever its type, so the count covers the
                // whole cache folder.
                RealScanActivity.collect(new File(new File(data, pkg), "cache"), videos);
            }
        }
        // Summed on the main thread before the screen shows; a folder that cannot be listed adds
        // nothing.
        long size = 0;
        for (File video : videos) {
            size += video.length();
        }
        ((TextView) findViewById(R.id.junk_clean_summary)).setText(videos.isEmpty()
                ? getString(R.string.junk_none) : getString(R.string.video_found, videos.size(), FormatUtils.formatTrashSize(size)));
        ((TextView) findViewById(R.id.junk_clean_detail)).setText(R.string.video_detail);
        findViewById(R.id.junk_clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only files whose delete returned true; those that fail stay on disk and
                // are left out of the result.
                int cleaned = 0;
                for (File video : videos) {
                    if (video.delete()) {
                        cleaned++;
                    }
                }
                showResult(cleaned);
            }
        });
    }

    private void showResult(int videoNum) {
        // finish() so Back from the result does not return to this screen.
        startActivity(new Intent(this, CleanActivity.class).putExtra("statKey", "video_clean").putExtra("videoNum", videoNum));
        finish();
    }
}
