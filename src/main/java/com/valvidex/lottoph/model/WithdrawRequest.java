/*
 * Withdrawal request shaped like Withdraw, but reference_id defaults to "-", trans_type defaults
 * to "load", and createdDate is a map of strings.
 */
package com.valvidex.lottoph.model;

import java.util.Map;

public class WithdrawRequest {
    public String id;
    public String name;
    public String mobile;
    public String email;
    public int earn = 0;
    public int total_earn = 0;
    public int withdraw_amount = 0;
    public String status = "";
    public String reference_id = "-";
    public String trans_type = "load";
    public Map<String, String> createdDate;
}
