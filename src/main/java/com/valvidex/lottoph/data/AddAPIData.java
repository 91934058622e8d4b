/*
 * Holds a lotto name and its result text, set only through the constructor.
 */
package com.valvidex.lottoph.data;

public class AddAPIData {
    private String lotto_name;
    private String result;

    public AddAPIData(String lotto_name,String result) {
        this.lotto_name = lotto_name;
        this.result = result;
    }
}
