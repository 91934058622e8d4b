package com.valvidex.lottoph.listener;

/**
 * Callback raised when an item is clicked, passing the item's name.
 */
public interface ClickListener {
    void onClicked(String name);
}
