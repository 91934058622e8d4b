/*
 * Pairs a draw title with its winning numbers text, both set by the constructor.
 */
package com.valvidex.lottoph.data;

public class LuckyItemData {
    public String title;
    public String winningNumbers;

    public LuckyItemData(String title, String winningNumbers) {
        this.title = title;
        this.winningNumbers = winningNumbers;
    }
}
