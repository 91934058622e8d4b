/*
 * Gson-mapped history entry with a single createdAt string, Parcelable by writing that one string
 * and reading it back in the constructor.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class History implements Parcelable {
    @SerializedName("createdAt")
    public String createdAt;

    protected History(Parcel in) {
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel code looks up this static CREATOR field to rebuild History objects and
     * arrays, so it must stay public, static and named CREATOR.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
}
