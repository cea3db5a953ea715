package com.qihoo.cleandroid.sdk.i.appclear;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Junk of single apps: their APK files, and the folders a removed app left behind.
 */
public interface IClearApp {
    ArrayList<TrashInfo> scanApkTrash(List<String> pkgNames);

    ArrayList<TrashInfo> scanUninstalledAppTrash(List<String> pkgNames);

    void clearApkTrash(List<TrashInfo> trashInfos);

    void clearUninstalledAppTrash(List<TrashInfo> trashInfos);
}
