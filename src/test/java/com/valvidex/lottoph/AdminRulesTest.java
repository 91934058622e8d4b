/*
 * Checks that the admin editors refuse to write to Firebase when a number field is blank, and that
 * the info editor also refuses when no info node was ever read. Each test drives the app with
 * AppTest's helpers (start, tab, tap, type, menu) and then reads the Firebase value back to prove
 * the save changed nothing.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.database.FirebaseDatabase;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminRulesTest extends AppTest {

    @Test
    public void infoEditorWritesNothingOnABlankNumberOrWhenNoSettingsWereRead() throws Exception {
        start();
        tab(R.id.navigation_profile);
        tap(R.id.layoutInfo);
        type(R.id.editAddCoins, "");
        menu(R.id.action_save);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals(100, (int) firebase("info/jackpotAddCoins", Integer.class));

        // Deleting the whole info node before reopening the editor leaves it with no settings to
        // load, so the save must still be refused even with every field holding a valid 5.
        FirebaseDatabase.getInstance().getReference().child("info").removeValue();
        navigate(R.id.navigation_info);
        for (int id : new int[] {R.id.editAddCoins, R.id.editJackpotNoWinners, R.id.editJackpotPrize, R.id.editLeaderNoWinners, R.id.editLeaderPrize}) {
            type(id, "5");
        }
        menu(R.id.action_save);
        assertEquals("Info not loaded", ShadowToast.getTextOfLatestToast());
        assertNull(firebase("info", Object.class));
    }

    @Test
    public void userDetailsWriteNothingOnABlankNumber() throws Exception {
        start();
        tab(R.id.navigation_leaderboard);
        // Row 1 is drawn through the adapter, not found on screen, and clicking that row opens the
        // user's details editor.
        rowView(view(R.id.listView), 1).performClick();
        Launch.waitFor(1);
        type(R.id.editTotalCoins, "");
        menu(R.id.action_save);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals(152300, (int) firebase("users/1/coins", Integer.class));
    }
}
