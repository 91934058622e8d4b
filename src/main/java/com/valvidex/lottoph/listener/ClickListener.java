package com.valvidex.lottoph.listener;

/**
 * Callback raised when a user's row is clicked, passing the user's id.
 */
public interface ClickListener {
    void onClicked(String userId);
}
