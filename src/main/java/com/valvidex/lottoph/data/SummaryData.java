/*
 * Plain holder for a status, message, id, date and one winning-combination string.
 */
package com.valvidex.lottoph.data;

public class SummaryData {
    
    public int status;
    public String message;
    public int id;
    public String date;
    public String winningCombination;
    
    public SummaryData() {
        super();
    }
}
