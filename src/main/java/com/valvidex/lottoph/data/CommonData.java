/*
 * Pairs a status code with a message in public fields, with no behavior.
 */
package com.valvidex.lottoph.data;

public class CommonData {
    public int status;
    public String message;
}
