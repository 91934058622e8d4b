/*
 * Works like HistoryData, except that its History list is read from the user JSON key instead of
 * history. Parceling writes the base data and then the list, and reading follows the same order.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryData_ extends BaseResponse{
    @SerializedName("user")
    public List<History> history;

    protected HistoryData_(Parcel in) {
        super(in);
        // createTypedArrayList returns null when a null list was written, so the field comes back
        // null rather than empty.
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

    public static final Creator<HistoryData_> CREATOR = new Creator<HistoryData_>() {
        @Override
        public HistoryData_ createFromParcel(Parcel in) {
            return new HistoryData_(in);
        }

        @Override
        public HistoryData_[] newArray(int size) {
            return new HistoryData_[size];
        }
    };
}
