/*
 * Mutable record of one user's game counters, earnings, win state, profile and contact details.
 * Seven counters pair a get, a set that overwrites and an add that increments. spin, score and
 * doubleCoin are also public fields, so a direct write and the setter change the same value.
 */
package com.valvidex.lottoph.model;

public class User {
    public String id;
    public String name;
    public String nickName;
    /**
     * coins, scratch, numberGame and total_star are private and reachable only through their
     * accessors.
     */
    private int coins = 0;
    private int scratch = 0;
    public int doubleCoin = 0;
    private int numberGame = 0;
    public int spin = 0;
    public int score = 0;
    public int total_win = 0;
    public int total_lead = 0;
    private int total_star = 0;
    public int prize = 0;
    public int version = 0;
    public boolean is_video;
    public boolean is_winner = false;
    public String hidden_message = "";
    public int earn = 0;
    public int total_earn = 0;
    public String photo = "";
    public String mobile;
    public String email;

    public int getSpin() {
        return spin;
    }

    public void setSpin(int spin) {
        this.spin = spin;
    }
    /**
     * The add methods add to the current value with no bound. For example, spin 3 after addSpin(2)
     * becomes 5. A negative argument lowers the count, and int sums wrap on overflow.
     */
    public void addSpin(int spin){this.spin +=spin;}

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    /**
     * The diamond accessors read and write the total_star field.
     */
    public int getDiamond() {
        return total_star;
    }

    public void setDiamond(int total_star) {
        this.total_star = total_star;
    }

    public void addDiamond(int total_star) {
        this.total_star += total_star;
    }

    public int getScratch() {
        return scratch;
    }

    public void setScratch(int scratch) {
        this.scratch = scratch;
    }

    public void addScratch(int scratch) {
        this.scratch += scratch;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void addScore(int score) {
        this.score += score;
    }

    public int getDoubleCoin() {
        return doubleCoin;
    }

    public void setDoubleCoin(int doubleCoin) {
        this.doubleCoin = doubleCoin;
    }

    public void addDoubleCoin(int doubleCoin) {
        this.doubleCoin += doubleCoin;
    }

    public int getNumberGame() {
        return numberGame;
    }

    public void setNumberGame(int numberGame) {
        this.numberGame = numberGame;
    }

    public void addNumberGame(int numberGame) {
        this.numberGame += numberGame;
    }

}
