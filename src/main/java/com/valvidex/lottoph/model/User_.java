/*
 * Reduced user record with spin, coin and win/lead totals plus photo.
 */
package com.valvidex.lottoph.model;

public class User_ {
    public String id;
    public String name;
    public String nickName;
    public int spin = 0;
    private int coins = 0;
    public int total_win = 0;
    public int total_lead = 0;
    public String photo = "";
}
