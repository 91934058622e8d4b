/*
 * Gson-mapped reply holding a code, a message and an error flag, and Parcelable so it can travel
 * in bundles and intents. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them (int, string, byte); CREATOR is how Android rebuilds instances and
 * arrays.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Data implements Parcelable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("error")
    private boolean error;

    protected Data(Parcel in) {
        code = in.readInt();
        message = in.readString();
        error = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // Parcel has no boolean write here, so the flag travels as 1 or 0; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
