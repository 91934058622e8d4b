package com.valvidex.lottoph.util;

public class Constants {
    public static final int SPIN_ADS_COUNT_DISPLAY = 5;
    public static final int DOUBLECOINS_ADS_COUNT_DISPLAY = 5;
    // countScratchTap grows on every scratch callback (each finger move), not once per card
    public static final int SCRATCHCARD_ADS_COUNT_DISPLAY = 300;
    public static final int SPIN_ADD_EVERY_HOUR = 5;
    public static final int SCRATCH_ADD_EVERY_HOUR = 5;
}
