/*
 * Carries one scan result between components as a Parcelable. The Parcel constructor and
 * writeToParcel copy every public field in one fixed order, and CREATOR rebuilds instances on the
 * receiving side.
 */
package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One junk entry: a file, a folder, or a group of files (bundle "subList").
 */
public class TrashInfo implements Parcelable {
    public int type;
    public String path;
    public String desc;
    public String packageName;
    public long size;
    public int count;
    public boolean isSelected;
    public boolean isInWhiteList;
    /** 2: safe to clear; 1: clear with care, see clearAdvice. */
    public int clearType;
    public String clearAdvice;
    public Bundle bundle = new Bundle();

    public TrashInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    protected TrashInfo(Parcel in) {
        type = in.readInt();
        path = in.readString();
        desc = in.readString();
        packageName = in.readString();
        size = in.readLong();
        count = in.readInt();
        // Flags are stored as ints, 1 for true and 0 for false, and any nonzero value reads back
        // as true.
        isSelected = in.readInt() != 0;
        isInWhiteList = in.readInt() != 0;
        clearType = in.readInt();
        clearAdvice = in.readString();
        // Passing this class's loader lets Parcelable values in the bundle, such as TrashInfo
        // items, be rebuilt; the result is null when a null bundle was written, so the field can
        // be null even though it starts as an empty Bundle.
        bundle = in.readBundle(TrashInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(desc);
        dest.writeString(packageName);
        dest.writeLong(size);
        dest.writeInt(count);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isInWhiteList ? 1 : 0);
        dest.writeInt(clearType);
        dest.writeString(clearAdvice);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {
        @Override
        public TrashInfo createFromParcel(Parcel in) {
            return new TrashInfo(in);
        }

        @Override
        public TrashInfo[] newArray(int size) {
            return new TrashInfo[size];
        }
    };
}
