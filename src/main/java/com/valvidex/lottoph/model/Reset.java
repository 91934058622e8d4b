/*
 * Five flags selecting which counters to reset; all default to false.
 */
package com.valvidex.lottoph.model;

public class Reset {
    public boolean resetAll;
    public boolean resetCoins;
    public boolean resetScratch;
    public boolean resetSpin;
    public boolean resetSpinAds;

    public Reset() {
    }
}
