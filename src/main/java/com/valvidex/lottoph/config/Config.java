/*
 * Holds string constants: a results search page URL and the exact draw titles for the EZ2 and
 * Suertres games at three times each, plus the six-number and digit games.
 */
package com.valvidex.lottoph.config;

public class Config {
    public static final String LOTTO_SERVER = "https://www.pcso.gov.ph/SearchLottoResult.aspx";
    public static final String ez2_4 = "EZ2 Lotto 4PM";
    public static final String ez2_9 = "EZ2 Lotto 9PM";
    public static final String ez2_11    = "EZ2 Lotto 11AM";
    public static final String swertes_lotto_4 = "Suertres Lotto 4PM";
    public static final String swertes_lotto_9 = "Suertres Lotto 9PM";
    public static final String swertes_lotto_11= "Suertres Lotto 11AM";
    public static final String grand_lotto = "Grand Lotto";

    /**
     * Titles for the six-number draws and the digit games, written exactly as their display text.
     */
    public static final String super_lotto = "Superlotto 6/49";
    public static final String lotto_42 = "Lotto 6/42";
    public static final String mega_lotto = "Megalotto 6/45";
    public static final String ultra_lotto = "Ultra Lotto 6/58";
    public static final String digit4 = "4Digit";
    public static final String digit6 = "6Digit";
}
