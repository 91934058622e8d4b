/*
 * Extends the shared response type with a list of Withdraw entries. It parcels the list after the
 * inherited part and reads both back in the same order through CREATOR.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawsData extends BaseResponse {
    @SerializedName("withdraws")
    public List<Withdraw> withdraws;
    
    protected WithdrawsData(Parcel in) {
        super(in);
        withdraws = in.createTypedArrayList(Withdraw.CREATOR);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each element is written with Withdraw's own writeToParcel, and createTypedArrayList in
        // the constructor rebuilds them through Withdraw.CREATOR; a null list comes back as null.
        dest.writeTypedList(withdraws);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<WithdrawsData> CREATOR = new Parcelable.Creator<WithdrawsData>() {
        @Override
        public WithdrawsData createFromParcel(Parcel in) {
            return new WithdrawsData(in);
        }
        
        @Override
        public WithdrawsData[] newArray(int size) {
            return new WithdrawsData[size];
        }
    };
}
