/*
 * Callback interface with one method, getInfo, taking and returning nothing.
 */
package com.valvidex.lottoph.interfaces;

public interface ActivityListener {
    public void getInfo();
}
