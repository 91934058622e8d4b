/*
 * Input formats for DataParser.parse, which accepts only JSON.
 */
package com.valvidex.lottoph.service;

public enum DataType {
    XML,
    JSON
}
