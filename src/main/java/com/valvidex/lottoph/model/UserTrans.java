/*
 * Transaction row for a user: scratch code, prize and earnings, with string fields defaulting to
 * empty.
 */
package com.valvidex.lottoph.model;

public class UserTrans {
    public String id;
    public String name;
    public String nickName;
    public String scratch_code="";
    public int prize=0;
    public int earn = 0;
    public int total_earn = 0;
    public String photo = "";
    public String createdDateStr = "";

    public UserTrans() {
    }
}
