/*
 * Parcelable pair of app name and package name whose identity rests on the package alone.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanAppInfo implements Parcelable {
    public static final Creator<ScanAppInfo> CREATOR = new Creator() {
        @Override public ScanAppInfo createFromParcel(Parcel source) {
            return new ScanAppInfo(source);
        }

        @Override public ScanAppInfo[] newArray(int size) {
            return new ScanAppInfo[size];
        }
    };

    public String appName;
    public String pkgName;

    public ScanAppInfo() {
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * appName is written before pkgName, the order the Parcel constructor reads them back.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.pkgName);
    }

    protected ScanAppInfo(Parcel in) {
        this.appName = in.readString();
        this.pkgName = in.readString();
    }

    /**
     * Only pkgName is compared, so two entries with the same package but different appName are
     * equal and collapse to one in a HashSet; two null packages are also equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanAppInfo that = (ScanAppInfo) o;

        return pkgName != null ? pkgName.equals(that.pkgName) : that.pkgName == null;
    }

    @Override public int hashCode() {
        // Consistent with equals, so a null package hashes to 0.
        return pkgName != null ? pkgName.hashCode() : 0;
    }
}
