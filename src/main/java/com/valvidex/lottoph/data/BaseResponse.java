/*
 * Carries the common data object from each JSON reply, mapped from the data key, and makes it
 * parcelable. Subclasses write this object first and then their own fields, and read them back in
 * that same order.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseResponse implements Parcelable {
    @SerializedName("data")
    public Data data;


    protected BaseResponse(Parcel in) {
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public Data getData() {
        return data;
    }


    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
