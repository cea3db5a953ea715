package com.qihoo.cleandroid.sdk.i.trashclear;

import java.util.ArrayList;

/**
 * One kind of junk of a scan (36 system trash, 32 caches, 33 leftovers, 34 APKs, 35 big files)
 * with its entries and their totals.
 */
public class TrashCategory {
    public int type;
    public long size;
    public long selectedSize;
    public int count;
    public ArrayList<TrashInfo> trashInfoList = new ArrayList<TrashInfo>();

    public TrashCategory(int type) {
        this.type = type;
    }
}
