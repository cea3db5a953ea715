package com.belrinex.cleanmaster.clean.trashclear.dialog;

import android.app.Activity;

import com.belrinex.cleanmaster.clean.filemanager.FileManagerUtils;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.io.File;

/**
 * Opens the folder of a junk entry: the entry itself when it is a folder, else the one holding it.
 */
public class FileOpener {
    private final Activity activity;

    public FileOpener(Activity activity) {
        this.activity = activity;
    }

    public void open(TrashInfo info, String name) {
        if (info.path == null) {
            return;
        }
        File file = new File(info.path);
        File folder = file.isDirectory() ? file : file.getParentFile();
        FileManagerUtils.view(activity, folder, "resource/folder");
    }
}
