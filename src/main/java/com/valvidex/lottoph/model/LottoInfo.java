/*
 * Holds only whether the lotto is open; defaults to closed.
 */
package com.valvidex.lottoph.model;

public class LottoInfo {

    public boolean is_open = false;

    public LottoInfo() {
    }
}
