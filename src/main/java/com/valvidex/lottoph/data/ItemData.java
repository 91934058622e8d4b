/*
 * Holds one draw result as display strings: title, winning numbers, jackpot, winner count and
 * date. The constructors fill four or five of these fields, while the Parcel path writes and reads
 * all five strings in one fixed order.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemData implements Parcelable {
    public String title;
    public String winningNumbers;
    public String jackpot;
    public String numOfWinners;
    public String date;

    /**
     * Leaves all five fields null until they are assigned.
     */
    public ItemData() {
    }

    /**
     * This constructor leaves date null, and parceling keeps that null; for example, a
     * four-argument item rebuilt from a Parcel still has a null date.
     */
    public ItemData(String title, String winningNumbers, String jackpot, String numOfWinners) {
        this.title = title;
        this.winningNumbers = winningNumbers;
        this.jackpot = jackpot;
        this.numOfWinners = numOfWinners;
    }

    public ItemData(String title, String winningNumbers, String jackpot, String numOfWinners, String date) {
        this.title = title;
        this.winningNumbers = winningNumbers;
        this.jackpot = jackpot;
        this.numOfWinners = numOfWinners;
        this.date = date;
    }

    /**
     * This constructor is private, so only CREATOR builds instances from a Parcel. Its reads must
     * match writeToParcel's order, or values land in the wrong fields.
     */
    private ItemData(Parcel in) {
        title = in.readString();
        winningNumbers = in.readString();
        jackpot = in.readString();
        numOfWinners = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(winningNumbers);
        dest.writeString(jackpot);
        dest.writeString(numOfWinners);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
        @Override
        public ItemData createFromParcel(Parcel in) {
            return new ItemData(in);
        }

        @Override
        public ItemData[] newArray(int size) {
            return new ItemData[size];
        }
    };
}
