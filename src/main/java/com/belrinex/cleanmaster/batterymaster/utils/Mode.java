/*
 * Holds one set of settings (mBR, mSCTimer, mVB, the flags mWIFI, mBT, mGSM, mSYNC and mFB, plus
 * mNAME and mKEY) and converts it between three forms. One is a ";;"-joined string through
 * makeString and parseFromString, another a Parcel through writeToParcel and the Parcel
 * constructor, and the third a field copy. The INDEX constants fix the string positions and the
 * two Parcel methods fix the binary order, so each pair must change together. isSame decides
 * whether two sets match on the fields it checks.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belrinex.cleanmaster.CleanApplication;

public class Mode implements Parcelable {
    /**
     * Positions of each field in the makeString string, from 0 to 9; INDEX_TOTAL is the part count
     * that parseFromString requires exactly.
     */
    public static final int INDEX_BR = 0;
    public static final int INDEX_SC_TIMEER = 1;
    public static final int INDEX_VB = 2;
    public static final int INDEX_WIFI = 3;
    public static final int INDEX_BT = 4;
    public static final int INDEX_GSM = 5;
    public static final int INDEX_SYNC = 6;
    public static final int INDEX_FB = 7;
    public static final int INDEX_NAME = 8;
    public static final int INDEX_UNIKEY = 9;
    public static final int INDEX_TOTAL = 10;
    /**
     * An mNAME or mKEY containing ";;" adds parts when split, so parseFromString then returns null
     * for that string.
     */
    public static final String SPLITER = ";;";
    private static final String TAG = "Mode";
    public static final Creator<Mode> CREATOR = new Creator<Mode>() {
        @Override public Mode createFromParcel(Parcel source) {
            return new Mode(source);
        }

        @Override public Mode[] newArray(int size) {
            return new Mode[size];
        }
    };
    /**
     * Defaults are mBR 100, mSCTimer 30 and mVB 2; every constructor also sets the five flags true
     * and name and key empty before any overwrite.
     */
    public int mBR = 100;
    public boolean mBT;
    /**
     * Boxed, unlike the other flags. writeToParcel unboxes it, so it must not be null there, and
     * makeString would write "null", which parses back as false.
     */
    public Boolean mGSM;
    public String mKEY;
    public String mNAME;
    public boolean mSYNC;
    public int mSCTimer = 30;
    public int mVB = 2;
    public boolean mWIFI;
    public boolean mFB;

    public Mode() {
        this.mWIFI = true;
        this.mBT = true;
        this.mGSM = true;
        this.mSYNC = true;
        this.mFB = true;
        this.mNAME = "";
        this.mKEY = "";
    }

    /**
     * Copies every field of source. The String and Boolean values are shared by reference, but
     * both types are immutable, so later reassignment on one mode never reaches the other.
     */
    public Mode(Mode source) {
        this.mWIFI = true;
        this.mBT = true;
        this.mGSM = true;
        this.mSYNC = true;
        this.mFB = true;
        this.mNAME = "";
        this.mKEY = "";
        this.mBR = source.mBR;
        this.mSCTimer = source.mSCTimer;
        this.mVB = source.mVB;
        this.mWIFI = source.mWIFI;
        this.mBT = source.mBT;
        this.mGSM = source.mGSM;
        this.mSYNC = source.mSYNC;
        this.mFB = source.mFB;
        this.mNAME = source.mNAME;
        this.mKEY = source.mKEY;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each flag arrives as an int and
     * only 1 reads as true.
     */
    public Mode(Parcel parcel) {
        this.mWIFI = true;
        this.mBT = true;
        this.mGSM = true;
        this.mSYNC = true;
        this.mFB = true;
        this.mNAME = "";
        this.mKEY = "";
        this.mBR = parcel.readInt();
        this.mSCTimer = parcel.readInt();
        this.mVB = parcel.readInt();
        boolean flag;
        if (parcel.readInt() == 1) {
            flag = true;
        } else {
            flag = false;
        }

        this.mWIFI = flag;
        if (parcel.readInt() == 1) {
            flag = true;
        } else {
            flag = false;
        }

        this.mBT = flag;
        if (parcel.readInt() == 1) {
            flag = true;
        } else {
            flag = false;
        }

        this.mGSM = Boolean.valueOf(flag);
        if (parcel.readInt() == 1) {
            flag = true;
        } else {
            flag = false;
        }

        this.mSYNC = flag;
        if (parcel.readInt() == 1) {
            flag = true;
        } else {
            flag = false;
        }

        this.mFB = flag;
        this.mNAME = parcel.readString();
        this.mKEY = parcel.readString();
    }

    /**
     * Two modes match when mSCTimer, mWIFI, mBT and mFB are equal and, on a device with a light
     * sensor, mBR differs by at most 5. mGSM is compared only when PowerStateChecker reports its
     * state enabled. mVB, mSYNC, mNAME and mKEY are never compared.
     */
    public static boolean isSame(Mode first, Mode second) {
        if (LightSensorChecker.hasLightSensor()) {
            int diff = Math.abs(first.mBR - second.mBR);
            if (DebugSwitch.isEnabled()) {
                Log.d("BasePowerControler", "mode1 bright =" + first.mBR + " mode2 bright = " + second.mBR + " diff =" + diff);
            }

            // mBR 100 against 95 gives diff 5 and can still match, while 100 against 94 gives 6
            // and fails.
            if (diff > 5) {
                return false;
            }
        }

        if (first.mSCTimer != second.mSCTimer) {
            return false;
        } else if (first.mWIFI != second.mWIFI) {
            return false;
        } else if (first.mBT != second.mBT) {
            return false;
        } else if (PowerStateChecker.isStateEnabled(CleanApplication.getAppContext())
                && first.mGSM != second.mGSM) {
            return false;
        } else {
            return first.mFB == second.mFB;
        }
    }

    /**
     * Returns null for a null string or for one without exactly ten parts; a non-numeric value in
     * the first three parts throws NumberFormatException instead.
     */
    public static Mode parseFromString(String s) {
        // The limit -1 keeps a trailing empty key, so such a string still has ten parts.
        if (s != null && s.split(SPLITER, -1).length == INDEX_TOTAL) {
            Mode mode = new Mode();
            String[] fields = s.split(SPLITER, -1);

            for (int i = 0; i < fields.length; ++i) {
                switch (i) {
                    case INDEX_BR:
                        mode.mBR = Integer.parseInt(fields[i]);
                        break;
                    case INDEX_SC_TIMEER:
                        mode.mSCTimer = Integer.parseInt(fields[i]);
                        break;
                    case INDEX_VB:
                        mode.mVB = Integer.parseInt(fields[i]);
                        break;
                    case INDEX_WIFI:
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, including "null" or "", gives false.
                        mode.mWIFI = Boolean.parseBoolean(fields[i]);
                        break;
                    case INDEX_BT:
                        mode.mBT = Boolean.parseBoolean(fields[i]);
                        break;
                    case INDEX_GSM:
                        // Boolean.valueOf(String) applies the same rule and never returns null, so
                        // a parsed mode always has a non-null mGSM.
                        mode.mGSM = Boolean.valueOf(fields[i]);
                        break;
                    case INDEX_SYNC:
                        mode.mSYNC = Boolean.parseBoolean(fields[i]);
                        break;
                    case INDEX_FB:
                        mode.mFB = Boolean.parseBoolean(fields[i]);
                        break;
                    case INDEX_NAME:
                        mode.mNAME = fields[i];
                        break;
                    case INDEX_UNIKEY:
                        mode.mKEY = fields[i];
                }
            }

            return mode;
        } else {
            return null;
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return this.mKEY;
    }

    /**
     * Appends each field followed by ";;" except the final key, giving ten fields and nine
     * separators. The default mode yields "100;;30;;2;;true;;true;;true;;true;;true;;;;", which
     * parseFromString splits back into ten parts.
     */
    public String makeString() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < INDEX_TOTAL; ++i) {
            switch (i) {
                case INDEX_BR:
                    builder.append(this.mBR);
                    builder.append(SPLITER);
                    break;
                case INDEX_SC_TIMEER:
                    builder.append(this.mSCTimer);
                    builder.append(SPLITER);
                    break;
                case INDEX_VB:
                    builder.append(this.mVB);
                    builder.append(SPLITER);
                    break;
                case INDEX_WIFI:
                    builder.append(this.mWIFI);
                    builder.append(SPLITER);
                    break;
                case INDEX_BT:
                    builder.append(this.mBT);
                    builder.append(SPLITER);
                    break;
                case INDEX_GSM:
                    builder.append(this.mGSM);
                    builder.append(SPLITER);
                    break;
                case INDEX_SYNC:
                    builder.append(this.mSYNC);
                    builder.append(SPLITER);
                    break;
                case INDEX_FB:
                    builder.append(this.mFB);
                    builder.append(SPLITER);
                    break;
                case INDEX_NAME:
                    builder.append(this.mNAME);
                    builder.append(SPLITER);
                    break;
                case INDEX_UNIKEY:
                    builder.append(this.mKEY);
                    break;
                default:
                    break;
            }
        }

        return builder.toString();
    }

    /**
     * Writes mBR, mSCTimer and mVB, then the five flags as 1 or 0, then name and key; the Parcel
     * constructor reads them back in this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mBR);
        dest.writeInt(this.mSCTimer);
        dest.writeInt(this.mVB);
        int value;
        if (this.mWIFI) {
            value = 1;
        } else {
            value = 0;
        }

        dest.writeInt(value);
        if (this.mBT) {
            value = 1;
        } else {
            value = 0;
        }

        dest.writeInt(value);
        if (this.mGSM.booleanValue()) {
            value = 1;
        } else {
            value = 0;
        }

        dest.writeInt(value);
        if (this.mSYNC) {
            value = 1;
        } else {
            value = 0;
        }

        dest.writeInt(value);
        if (this.mFB) {
            value = 1;
        } else {
            value = 0;
        }

        dest.writeInt(value);
        dest.writeString(this.mNAME);
        dest.writeString(this.mKEY);
    }

}
