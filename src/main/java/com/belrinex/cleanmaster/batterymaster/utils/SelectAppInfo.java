/*
 * Parcelable record of an app's name, package, selection flag and powerSaveTime.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectAppInfo implements Parcelable {
    public static final Creator<SelectAppInfo> CREATOR = new Creator() {
        @Override public SelectAppInfo createFromParcel(Parcel source) {
            return new SelectAppInfo(source);
        }

        @Override public SelectAppInfo[] newArray(int size) {
            return new SelectAppInfo[size];
        }
    };

    public String appName;
    public String pkgName;
    public boolean selectStatus;
    public long powerSaveTime;


    public SelectAppInfo() {
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes pkgName, appName, selectStatus and powerSaveTime, the order the Parcel constructor
     * reads back. The names go in the reverse order from ScanAppInfo, so the two formats are not
     * interchangeable.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeString(this.appName);
        dest.writeByte(this.selectStatus ? (byte) 1 : (byte) 0);
        dest.writeLong(this.powerSaveTime);
    }

    protected SelectAppInfo(Parcel in) {
        this.pkgName = in.readString();
        this.appName = in.readString();
        // Any nonzero byte reads as selected, which matches the 1 or 0 written.
        this.selectStatus = in.readByte() != 0;
        this.powerSaveTime = in.readLong();
    }

}
