/*
 * Describes a user record that Gson fills from JSON, with @SerializedName mapping each JSON key to
 * its field, and that Android can pass between components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. CREATOR calls that constructor
 * when a parcel is unpacked.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("email")
    public String email;
    @SerializedName("login_id")
    public String loginId;
    @SerializedName("apiKey")
    public String apiKey;
    @SerializedName("coins")
    public long coins;
    @SerializedName("totalSpin")
    public int totalSpin;
    @SerializedName("totalScratch")
    public int totalScratch;
    @SerializedName("totalNumber")
    public int totalNumber;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("mobile")
    public String mobile;
    /**
     * These initial values apply when the public no-arg constructor is used, which Gson does when
     * one exists, so keys missing from the JSON leave them at 0, false or an empty string.
     */
    @SerializedName("earn")
    public int earn = 0;
    /**
     * The JSON key totalEarn maps to total_earn, so renaming the Java field does not change the
     * JSON it reads; the same holds for totalWin, isVideo and isWinner.
     */
    @SerializedName("totalEarn")
    public int total_earn = 0;
    @SerializedName("totalWin")
    public int total_win = 0;
    @SerializedName("isVideo")
    public boolean is_video = false;
    @SerializedName("isWinner")
    public boolean is_winner = false;
    @SerializedName("prize")
    public int prize = 0;
    public int version = 0;
    @SerializedName("doubleCoin")
    public int doubleCoin = 0;
    @SerializedName("hidden_message")
    public String hidden_message = "";
    
    public User() {}
    
    protected User(Parcel in) {
        id = in.readString();
        name = in.readString();
        nickName = in.readString();
        email = in.readString();
        loginId = in.readString();
        apiKey = in.readString();
        // coins is a long, so it must be read with readLong to match writeLong; reading it as an
        // int would misalign every later field.
        coins = in.readLong();
        totalSpin = in.readInt();
        totalScratch = in.readInt();
        totalNumber = in.readInt();
        avatar = in.readString();
        mobile = in.readString();
        earn = in.readInt();
        total_earn = in.readInt();
        total_win = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        is_video = in.readByte() != 0;
        is_winner = in.readByte() != 0;
        prize = in.readInt();
        version = in.readInt();
        doubleCoin = in.readInt();
        hidden_message = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(email);
        dest.writeString(loginId);
        dest.writeString(apiKey);
        dest.writeLong(coins);
        dest.writeInt(totalSpin);
        dest.writeInt(totalScratch);
        dest.writeInt(totalNumber);
        dest.writeString(avatar);
        dest.writeString(mobile);
        dest.writeInt(earn);
        dest.writeInt(total_earn);
        dest.writeInt(total_win);
        dest.writeByte((byte) (is_video ? 1 : 0));
        dest.writeByte((byte) (is_winner ? 1 : 0));
        dest.writeInt(prize);
        dest.writeInt(version);
        dest.writeInt(doubleCoin);
        dest.writeString(hidden_message);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }
        
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
