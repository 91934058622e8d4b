/*
 * Holds jackpot, minor-prize, scratch, leaderboard, ads and open-state settings, plus a message,
 * title and a long server_time, all in public fields. Unset counters start at zero, most flags at
 * false, and some values carry fixed defaults such as jackpotPrize 10.
 */
package com.valvidex.lottoph.model;

public class Info {
    public int jackpotAddCoins;
    public boolean fetchLeaderboard = false;
    public boolean jackpotAllowWin = false;
    public int jackpotPrize = 10;
    public int jackpotCount = 0;
    public boolean jackpotShowMaxDialog = false;
    public boolean jackpotShowMinorPrize = false;
    public int jackpotPrizeMinor = 1;
    public int jackpotMinorCount = 0;
    public int jackpotMinorMaxWinners = 10;
    public boolean jackpotAllowMinorWin = false;
    public boolean isShowAds = false;
    public String refreshDate;
    public String refreshHour;
    /**
     * Defaults to open, unlike LottoInfo.is_open, which defaults to false.
     */
    public boolean is_open = true;
    public String message = "";
    public String title = "";
    public boolean scratchAllowWin = false;
    public boolean scratchAllowWinMinor = false;
    public int scratch_prize = 0;
    public int scratchPrizeMinor = 1;
    public int scratch_total_winners = 0;
    public int scratch_winning_number = 8888;
    public int leaderboard_prize;
    public String leaderboard_prizes;
    public String leaderboard_refresh_time;
    public int leaderboard_total_winners;
    public String leaderboard_mechanics;
    public String mechanics;


    public int jackpotMaxWinners;

    public long server_time;

}
