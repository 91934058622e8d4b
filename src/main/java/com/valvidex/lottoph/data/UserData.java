/*
 * Adds a Gson-mapped user to BaseResponse's fields; parcelling writes the superclass part first
 * and the nested User after it, and the Parcel constructor reads them back in that same order.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class UserData extends BaseResponse {
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
    @SerializedName("user")
    private User user;

    protected UserData(Parcel in) {
        super(in);
        // The nested Parcelable is read with User's class loader so Parcel can find the User class
        // when rebuilding it.
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(user, flags);
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
