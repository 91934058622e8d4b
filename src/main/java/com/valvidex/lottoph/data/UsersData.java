package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The response wrapper for a list of users. The JSON key "users" fills the list.
 */
public class UsersData extends BaseResponse {
    @SerializedName("users")
    public List<User> users;
    
    /**
     * Lets the BaseResponse constructor read its own part first, then reads the typed list of
     * users. User.CREATOR rebuilds each element.
     */
    protected UsersData(Parcel in) {
        super(in);
        users = in.createTypedArrayList(User.CREATOR);
    }
    
    /**
     * Writes the BaseResponse part first, as the constructor reads it, then the users with
     * writeTypedList. A null list is written as a null marker, and the constructor's
     * createTypedArrayList reads that back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Android needs this CREATOR to rebuild UsersData from a Parcel.
     */
    public static final Parcelable.Creator<UsersData> CREATOR = new Parcelable.Creator<UsersData>() {
        @Override
        public UsersData createFromParcel(Parcel in) {
            return new UsersData(in);
        }
        
        @Override
        public UsersData[] newArray(int size) {
            return new UsersData[size];
        }
    };
}
