/*
 * Player record: id, names, coin count starting at zero, photo.
 */
package com.valvidex.lottoph.model;

public class Player {
    public String id;
    public String name;
    public String nickName;
    public int coins = 0;
    public String photo = "";

    public Player() {
    }
}
