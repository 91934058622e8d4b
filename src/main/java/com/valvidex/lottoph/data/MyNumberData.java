/*
 * Holds a stored number with its type, id and the int isRambolito, and can be built empty, copied
 * or filled.
 */
package com.valvidex.lottoph.data;

public class MyNumberData{
    public String number;
    public String type;
    public int id;
    public int isRambolito;


    public MyNumberData() {

    }

    /**
     * Copies all four fields from o, and the two strings are shared references.
     */
    public MyNumberData(MyNumberData o) {
        this.id = o.id;
        this.number = o.number;
        this.type = o.type;
        this.isRambolito = o.isRambolito;
    }

    /**
     * This constructor takes no id, so id stays at its default of 0.
     */
    public MyNumberData(String number, String type,int isRambolito) {
        this.number = number;
        this.type = type;
        this.isRambolito = isRambolito;
    }

    public MyNumberData(int id,String number, String type,int isRambolito) {
        this.id = id;
        this.number = number;
        this.type = type;
        this.isRambolito = isRambolito;
    }
}
