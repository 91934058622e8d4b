/*
 * Filled from an incoming push message, then used to show notifications.
 */
package com.valvidex.lottoph.model;

public class Notif {
    public int spin_count;
    public String action;
    public String channelId;
    public String title;
    public String message;

    public Notif() {
    }
}
