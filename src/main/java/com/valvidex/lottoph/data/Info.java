/*
 * Holds app settings parsed from the info JSON object: booleans, int counts and amounts, texts and
 * two long values. Each field's JSON key comes from its @SerializedName, which mixes camelCase and
 * snake_case and need not match the Java name. writeToParcel and the Parcel constructor handle all
 * 37 fields in one shared order, storing booleans as single bytes, so the two lists must always
 * change together.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Info implements Parcelable {
    /**
     * Field initializers supply starting values, but the Parcel constructor assigns every field,
     * so all of them are replaced on that path.
     */
    @SerializedName("fetchLeaderboard")
    public boolean fetchLeaderboard = false;
    @SerializedName("isShowAds")
    public boolean isShowAds = false;
    @SerializedName("is_open")
    public boolean is_open = true;
    /**
     * Jackpot settings pair a main value with a Minor variant, such as jackpotCount with
     * jackpotMinorCount and jackpotMaxWinners with jackpotMinorMaxWinners.
     */
    @SerializedName("jackpotAddCoins")
    public int jackpotAddCoins = 10000;
    @SerializedName("jackpotAllowMinorWin")
    public boolean jackpotAllowMinorWin = false;
    @SerializedName("jackpotAllowWin")
    public boolean jackpotAllowWin = false;
    @SerializedName("jackpotCount")
    public int jackpotCount = 0;
    @SerializedName("jackpotMaxWinners")
    public int jackpotMaxWinners = 0;
    @SerializedName("jackpotMinorCount")
    public int jackpotMinorCount = 0;
    @SerializedName("jackpotMinorMaxWinners")
    public int jackpotMinorMaxWinners = 0;
    @SerializedName("jackpotShowMinorPrize")
    public boolean jackpotShowMinorPrize = false;
    @SerializedName("jackpotPrize")
    public int jackpotPrize = 10;
    @SerializedName("jackpotPrizeMinor")
    public int jackpotPrizeMinor = 0;
    @SerializedName("jackpotShowMaxDialog")
    public boolean jackpotShowMaxDialog = false;
    /**
     * This field is a long, so it is written with writeLong and read with readLong, unlike the int
     * fields around it.
     */
    @SerializedName("leaderboard_date_end")
    public long leaderboard_date_end = 1624633200000L;
    @SerializedName("leaderboard_display_count")
    public int leaderboard_display_count = 10;
    /**
     * The default string contains an embedded line break between its two phrases.
     */
    @SerializedName("leaderboard_mechanics")
    public String leaderboard_mechanics = "Top 10 Players\n Earn Cash";
    @SerializedName("leaderboard_prize")
    public int leaderboard_prize = 20;
    @SerializedName("leaderboard_prize_other")
    public int leaderboard_prize_other = 0;
    @SerializedName("leaderboard_prize_sub")
    public int leaderboard_prize_sub = 2;
    /**
     * Holds ten comma-separated numbers in one string, matching the default of 10 for both
     * leaderboard_total_winners and leaderboard_display_count.
     */
    @SerializedName("leaderboard_prizes")
    public String leaderboard_prizes = "50,20,10,5,5,5,5,5,5,5";
    @SerializedName("leaderboard_refresh_time")
    public String leaderboard_refresh_time = "Reset Time: Sunday 10:00PM";
    @SerializedName("leaderboard_total_winners")
    public int leaderboard_total_winners = 10;
    @SerializedName("mechanics")
    public String mechanics = "Spin and Win 10 Pesos";
    @SerializedName("message")
    public String message = "Please try again later";
    @SerializedName("refreshDate")
    public String refreshDate = "12-28-2021";
    /**
     * refreshDate holds only a month-day-year date, while refreshHour also holds a 24-hour time;
     * both are plain strings.
     */
    @SerializedName("refreshHour")
    public String refreshHour = "01-26-2022 19:00";
    @SerializedName("scratchAllowWin")
    public boolean scratchAllowWin = true;
    @SerializedName("scratchAllowWinMinor")
    public boolean scratchAllowWinMinor = false;
    /**
     * isAllowDoubleCoin sits among the scratch keys and is parceled at that position, between
     * scratchAllowWinMinor and scratchPrizeMinor.
     */
    @SerializedName("isAllowDoubleCoin")
    public boolean isAllowDoubleCoin = false;
    @SerializedName("scratchPrizeMinor")
    public int scratchPrizeMinor = 10;
    @SerializedName("scratch_prize")
    public int scratch_prize = 0;
    @SerializedName("scratch_random_max")
    public int scratch_random_max = 500;
    @SerializedName("scratch_total_winners")
    public int scratch_total_winners = 1;
    @SerializedName("scratch_winning_number")
    public int scratch_winning_number = 8888;
    /**
     * This is the second long field, also parceled with writeLong and readLong.
     */
    @SerializedName("server_time")
    public long server_time = 1641117361337L;
    @SerializedName("title")
    public String title = "Processing Winners";

    /**
     * Reads the fields in exactly the order and types that writeToParcel writes them. Reading one
     * out of place shifts every later value; for example, swapping the first two readByte calls
     * would swap fetchLeaderboard and isShowAds.
     */
    protected Info(Parcel in) {
        // Any nonzero byte comes back as true, which matches the 1 or 0 that is written.
        fetchLeaderboard = in.readByte() != 0;
        isShowAds = in.readByte() != 0;
        is_open = in.readByte() != 0;
        jackpotAddCoins = in.readInt();
        jackpotAllowMinorWin = in.readByte() != 0;
        jackpotAllowWin = in.readByte() != 0;
        jackpotCount = in.readInt();
        jackpotMaxWinners = in.readInt();
        jackpotMinorCount = in.readInt();
        jackpotMinorMaxWinners = in.readInt();
        jackpotShowMinorPrize = in.readByte() != 0;
        jackpotPrize = in.readInt();
        jackpotPrizeMinor = in.readInt();
        jackpotShowMaxDialog = in.readByte() != 0;
        leaderboard_date_end = in.readLong();
        leaderboard_display_count = in.readInt();
        // readString returns null if null was written, so null texts survive the round trip.
        leaderboard_mechanics = in.readString();
        leaderboard_prize = in.readInt();
        leaderboard_prize_other = in.readInt();
        leaderboard_prize_sub = in.readInt();
        leaderboard_prizes = in.readString();
        leaderboard_refresh_time = in.readString();
        leaderboard_total_winners = in.readInt();
        mechanics = in.readString();
        message = in.readString();
        refreshDate = in.readString();
        refreshHour = in.readString();
        scratchAllowWin = in.readByte() != 0;
        scratchAllowWinMinor = in.readByte() != 0;
        isAllowDoubleCoin = in.readByte() != 0;
        scratchPrizeMinor = in.readInt();
        scratch_prize = in.readInt();
        scratch_random_max = in.readInt();
        scratch_total_winners = in.readInt();
        scratch_winning_number = in.readInt();
        server_time = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes byte 1 or 0; for example, is_open true writes 1 and reads back as
        // true.
        dest.writeByte((byte) (fetchLeaderboard ? 1 : 0));
        dest.writeByte((byte) (isShowAds ? 1 : 0));
        dest.writeByte((byte) (is_open ? 1 : 0));
        dest.writeInt(jackpotAddCoins);
        dest.writeByte((byte) (jackpotAllowMinorWin ? 1 : 0));
        dest.writeByte((byte) (jackpotAllowWin ? 1 : 0));
        dest.writeInt(jackpotCount);
        dest.writeInt(jackpotMaxWinners);
        dest.writeInt(jackpotMinorCount);
        dest.writeInt(jackpotMinorMaxWinners);
        dest.writeByte((byte) (jackpotShowMinorPrize ? 1 : 0));
        dest.writeInt(jackpotPrize);
        dest.writeInt(jackpotPrizeMinor);
        dest.writeByte((byte) (jackpotShowMaxDialog ? 1 : 0));
        dest.writeLong(leaderboard_date_end);
        dest.writeInt(leaderboard_display_count);
        dest.writeString(leaderboard_mechanics);
        dest.writeInt(leaderboard_prize);
        dest.writeInt(leaderboard_prize_other);
        dest.writeInt(leaderboard_prize_sub);
        dest.writeString(leaderboard_prizes);
        dest.writeString(leaderboard_refresh_time);
        dest.writeInt(leaderboard_total_winners);
        dest.writeString(mechanics);
        dest.writeString(message);
        dest.writeString(refreshDate);
        dest.writeString(refreshHour);
        dest.writeByte((byte) (scratchAllowWin ? 1 : 0));
        dest.writeByte((byte) (scratchAllowWinMinor ? 1 : 0));
        dest.writeByte((byte) (isAllowDoubleCoin ? 1 : 0));
        dest.writeInt(scratchPrizeMinor);
        dest.writeInt(scratch_prize);
        dest.writeInt(scratch_random_max);
        dest.writeInt(scratch_total_winners);
        dest.writeInt(scratch_winning_number);
        dest.writeLong(server_time);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild an Info, including when InfoData reads it as a nested
     * Parcelable.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
