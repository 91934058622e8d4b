/*
 * Withdrawal record holding contact details, earnings, requested amount, status and a numeric
 * creation time.
 */
package com.valvidex.lottoph.model;

public class Withdraw {
    public String id;
    public String name;
    public String mobile;
    public String email;
    public int earn = 0;
    public int total_earn = 0;
    public int withdraw_amount = 0;
    public String status = "";
    public long createdDate;
}
