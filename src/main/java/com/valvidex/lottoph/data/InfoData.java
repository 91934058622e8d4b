/*
 * Wraps the Info object found under the info JSON key alongside the base data and exposes it
 * through getInfo. Parceling writes the base data and then Info as a nested Parcelable, and the
 * constructor reads them back in that order.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InfoData extends BaseResponse {
    public static final Creator<InfoData> CREATOR = new Creator<InfoData>() {
        @Override
        public InfoData createFromParcel(Parcel in) {
            return new InfoData(in);
        }

        @Override
        public InfoData[] newArray(int size) {
            return new InfoData[size];
        }
    };
    @SerializedName("info")
    private Info info;


    protected InfoData(Parcel in) {
        super(in);
        // Passing Info's class loader lets the nested object's class be found during unparceling.
        info = in.readParcelable(Info.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(info, flags);
    }

    public Info getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
