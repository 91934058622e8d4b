/*
 * Describes one withdrawal entry, mapped from JSON keys by @SerializedName and passed between
 * Android components as a Parcelable. The protected Parcel constructor is the only constructor. It
 * reads the thirteen fields, five ints and eight strings interleaved, in exactly the order
 * writeToParcel writes them, and CREATOR calls it to rebuild instances.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Withdraw implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("userId")
    public int userId;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("amount")
    public int amount = 0;
    @SerializedName("createdAt")
    public String createdAt;
    @SerializedName("transType")
    public String transType;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("currentEarn")
    public int currentEarn = 0;
    @SerializedName("totalEarn")
    public int totalEarn = 0;
    @SerializedName("status")
    public String status = "";
    /**
     * The JSON key is refId, not the field name, so code that reads the JSON directly must use
     * refId.
     */
    @SerializedName("refId")
    public String referenceId = "";
    
    protected Withdraw(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        name = in.readString();
        avatar = in.readString();
        amount = in.readInt();
        createdAt = in.readString();
        transType = in.readString();
        email = in.readString();
        mobile = in.readString();
        currentEarn = in.readInt();
        totalEarn = in.readInt();
        status = in.readString();
        referenceId = in.readString();
    }
    
    /**
     * Each write has a matching read in the same position in the constructor. A new field must be
     * added to both at the same index, or every later value is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(amount);
        dest.writeString(createdAt);
        dest.writeString(transType);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeInt(currentEarn);
        dest.writeInt(totalEarn);
        dest.writeString(status);
        dest.writeString(referenceId);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<Withdraw> CREATOR = new Creator<Withdraw>() {
        @Override
        public Withdraw createFromParcel(Parcel in) {
            return new Withdraw(in);
        }
        
        @Override
        public Withdraw[] newArray(int size) {
            return new Withdraw[size];
        }
    };
}
