/*
 * Adds the list parsed from the history JSON key to the base response. Parceling writes the base
 * data first and then the list, and the Parcel constructor reads them back in that order.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryData extends BaseResponse{
    @SerializedName("history")
    public List<History> history;

    protected HistoryData(Parcel in) {
        super(in);
        history = in.createTypedArrayList(History.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(history);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This class needs its own CREATOR, because the inherited one would rebuild a plain
     * BaseResponse and lose the list.
     */
    public static final Creator<HistoryData> CREATOR = new Creator<HistoryData>() {
        @Override
        public HistoryData createFromParcel(Parcel in) {
            return new HistoryData(in);
        }

        @Override
        public HistoryData[] newArray(int size) {
            return new HistoryData[size];
        }
    };
}
