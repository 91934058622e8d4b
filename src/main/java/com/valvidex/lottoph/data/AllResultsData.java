/*
 * Holds a status, a message and a list of SummaryData results.
 */
package com.valvidex.lottoph.data;

import java.util.ArrayList;

public class AllResultsData {
    public int status;
    public String message;
    public ArrayList<SummaryData> listAllResult;
}
