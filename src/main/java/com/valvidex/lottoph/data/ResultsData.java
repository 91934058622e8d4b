/*
 * Holds one set of results as an integer id and thirteen string fields, one per game name. The
 * fields can be reached directly, since they are public, or through the matching getter and setter
 * pairs, which read and write the same fields. An object is built empty, from the thirteen strings
 * alone, or from an id plus the same thirteen strings. Nothing here checks or parses the strings.
 */
package com.valvidex.lottoph.data;

public class ResultsData {

    /**
     * Stays 0 unless set through the fourteen-argument constructor, setId or direct assignment;
     * the thirteen-argument constructor never assigns it.
     */
    public int id;
    public String ultra_lotto;
    public String grand_lotto;
    public String super_lotto;
    public String mega_lotto;
    public String lotto_42;
    public String digit_six;
    public String digit_four;
    public String swertes_lotto_11;
    public String swertes_lotto_4;
    public String swertes_lotto_9;
    public String ez2_11;
    public String ez2_4;
    public String ez2_9;
    
    /**
     * Leaves id at 0 and every string field null, so callers fill the object afterwards through
     * the setters or the public fields.
     */
    public ResultsData() {}
    
    /**
     * Takes the thirteen strings in the order the fields are declared. Because every argument is a
     * String, swapping two of them still compiles and stores a value under the wrong game, so call
     * sites must follow this order exactly. The id field is left at 0.
     */
    public ResultsData(String ultra_lotto, String grand_lotto, String super_lotto, String mega_lotto, String lotto_42,
    String digit_six, String digit_four, String swertes_lotto_11, String swertes_lotto_4, String swertes_lotto_9,
    String ez2_11, String ez2_4, String ez2_9) {
        this.ultra_lotto = ultra_lotto;
        this.grand_lotto = grand_lotto;
        this.super_lotto = super_lotto;
        this.mega_lotto = mega_lotto;
        this.lotto_42 = lotto_42;
        this.digit_six = digit_six;
        this.digit_four = digit_four;
        this.swertes_lotto_11 = swertes_lotto_11;
        this.swertes_lotto_4 = swertes_lotto_4;
        this.swertes_lotto_9 = swertes_lotto_9;
        this.ez2_11 = ez2_11;
        this.ez2_4 = ez2_4;
        this.ez2_9 = ez2_9;
    }
    
    /**
     * Works like the thirteen-argument constructor but takes the id first; each argument is stored
     * exactly as given, null included, and nothing is derived.
     */
    public ResultsData(int id, String ultra_lotto, String grand_lotto, String super_lotto, String mega_lotto, String lotto_42,
    String digit_six, String digit_four, String swertes_lotto_11, String swertes_lotto_4, String swertes_lotto_9,
    String ez2_11, String ez2_4, String ez2_9) {
        this.id = id;
        this.ultra_lotto = ultra_lotto;
        this.grand_lotto = grand_lotto;
        this.super_lotto = super_lotto;
        this.mega_lotto = mega_lotto;
        this.lotto_42 = lotto_42;
        this.digit_six = digit_six;
        this.digit_four = digit_four;
        this.swertes_lotto_11 = swertes_lotto_11;
        this.swertes_lotto_4 = swertes_lotto_4;
        this.swertes_lotto_9 = swertes_lotto_9;
        this.ez2_11 = ez2_11;
        this.ez2_4 = ez2_4;
        this.ez2_9 = ez2_9;
    }

    /**
     * Each getter returns its public field as is and each setter assigns it as is, so going
     * through these methods or touching the fields directly has the same effect.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUltra_lotto() {
        return ultra_lotto;
    }

    public void setUltra_lotto(String ultra_lotto) {
        this.ultra_lotto = ultra_lotto;
    }

    public String getGrand_lotto() {
        return grand_lotto;
    }

    public void setGrand_lotto(String grand_lotto) {
        this.grand_lotto = grand_lotto;
    }

    public String getSuper_lotto() {
        return super_lotto;
    }

    public void setSuper_lotto(String super_lotto) {
        this.super_lotto = super_lotto;
    }

    public String getMega_lotto() {
        return mega_lotto;
    }

    public void setMega_lotto(String mega_lotto) {
        this.mega_lotto = mega_lotto;
    }

    public String getLotto_42() {
        return lotto_42;
    }

    public void setLotto_42(String lotto_42) {
        this.lotto_42 = lotto_42;
    }

    public String getDigit_six() {
        return digit_six;
    }

    public void setDigit_six(String digit_six) {
        this.digit_six = digit_six;
    }

    public String getDigit_four() {
        return digit_four;
    }

    public void setDigit_four(String digit_four) {
        this.digit_four = digit_four;
    }

    public String getSwertes_lotto_11() {
        return swertes_lotto_11;
    }

    public void setSwertes_lotto_11(String swertes_lotto_11) {
        this.swertes_lotto_11 = swertes_lotto_11;
    }

    public String getSwertes_lotto_4() {
        return swertes_lotto_4;
    }

    public void setSwertes_lotto_4(String swertes_lotto_4) {
        this.swertes_lotto_4 = swertes_lotto_4;
    }

    public String getSwertes_lotto_9() {
        return swertes_lotto_9;
    }

    public void setSwertes_lotto_9(String swertes_lotto_9) {
        this.swertes_lotto_9 = swertes_lotto_9;
    }

    public String getEz2_11() {
        return ez2_11;
    }

    public void setEz2_11(String ez2_11) {
        this.ez2_11 = ez2_11;
    }

    public String getEz2_4() {
        return ez2_4;
    }

    public void setEz2_4(String ez2_4) {
        this.ez2_4 = ez2_4;
    }

    public String getEz2_9() {
        return ez2_9;
    }

    public void setEz2_9(String ez2_9) {
        this.ez2_9 = ez2_9;
    }
}
