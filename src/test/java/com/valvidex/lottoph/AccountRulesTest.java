/*
 * Robolectric tests for the limits behind the wallet, nickname rules and leaderboard prizes, and
 * for replies that come after a screen has been left or covered. Each test calls start() and works
 * through AppTest helpers; withdrawals counts the signed-in account's withdraw records at the
 * backend stub, and the first checks expect one record before any send succeeds.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.valvidex.lottoph.fragment.LeaderboardFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubs.BackendServer;

public class AccountRulesTest extends AppTest {

    /**
     * Counts the records returned by the backend's withdraw listing for the signed-in account.
     */
    private int withdrawals() throws Exception {
        return backend("GET", "getAllWithdraws?email=maria.santos@example.com", null).getAsJsonArray("withdraws").size();
    }

    @Test
    public void walletTakesTenPesosUpToTheEarnings() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);
        tap(R.id.layoutWallet);

        // 5 is below the 10 minimum, so a toast appears and no record is added.
        type(R.id.editLoad, "5");
        menu(R.id.action_send_wallet);
        assertEquals("₱10 minimum amount", ShadowToast.getTextOfLatestToast());
        assertEquals(1, withdrawals());

        // 151 is one above the 150 earnings; it is rejected while being typed and the field resets
        // to 0.
        type(R.id.editGcash, "151");
        assertEquals("₱150 maximum amount", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(R.id.editGcash));

        // 10 in the load field succeeds, and the first record returned is the new one with type
        // load.
        type(R.id.editLoad, "10");
        menu(R.id.action_send_wallet);
        Launch.waitFor(1);
        assertEquals(2, withdrawals());
        assertEquals("load", backend("GET", "getAllWithdraws?email=maria.santos@example.com", null)
                .getAsJsonArray("withdraws").get(0).getAsJsonObject().get("transType").getAsString());
    }

    @Test
    public void nicknameNeedsThreeCharacters() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);

        // Two characters are refused and the field reverts to the saved nickname; three are
        // accepted and saved.
        type(R.id.textName, "Mo");
        tap(R.id.textSave);
        assertEquals("Please enter nickname that is at least 3 characters long.", ShadowToast.getTextOfLatestToast());
        assertEquals("Maria", text(R.id.textName));
        assertEquals("Maria", user("maria.santos@example.com").get("nickName").getAsString());

        type(R.id.textName, "Moy");
        tap(R.id.textSave);
        assertEquals("Moy", user("maria.santos@example.com").get("nickName").getAsString());
    }

    @Test
    public void eachOfTheTenRanksHasItsPrize() throws Exception {
        for (int i = 1; i <= 8; i++) {
            // Eight more players with 1000 to 8000 coins bring the list to 11 rows: prizes run 50,
            // 20, 10, then 5 for ranks four to ten, and rank eleven hides its prize row.
            backend("POST", "register", "name=Player+" + i + "&email=player" + i + "@example.com&avatar=&coins=" + i * 1000);
        }
        start();
        tab(R.id.navigation_leaderboard);

        ListView list = view(R.id.listView);
        assertEquals(11, list.getAdapter().getCount());
        String[] prizes = {"+50", "+20", "+10", "+5", "+5", "+5", "+5", "+5", "+5", "+5"};
        for (int i = 0; i < prizes.length; i++) {
            assertEquals(prizes[i], text(rowView(list, i), R.id.textWins));
        }
        assertEquals(View.GONE, rowView(list, 10).findViewById(R.id.linearLayoutWins).getVisibility());
    }

    /** Maria sends GCash with the load field cleared; then she sends again while the backend is down. */
    @Test
    public void walletSendWithAClearedFieldOrAFailedRequestKeepsTheEarnings() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);
        tap(R.id.layoutWallet);
        type(R.id.editGcash, "20");
        // With the load field emptied the send still goes through as a cash-out of 20, lowering
        // earnings from 150 to 130.
        type(R.id.editLoad, "");
        menu(R.id.action_send_wallet);
        Launch.waitFor(1);
        assertEquals(2, withdrawals());
        assertEquals(130, user("maria.santos@example.com").get("earn").getAsInt());

        tap(R.id.layoutWallet);
        // With the backend stopped, the second send must leave both the shown and the stored
        // earnings at 130.
        BackendServer.stop();
        type(R.id.editGcash, "20");
        menu(R.id.action_send_wallet);
        Launch.waitFor(1);
        assertEquals("130", text(R.id.textEarn));
        assertEquals(130, activity.user.earn);
    }

    /** Maria opens the first date as soon as the dates show, before its winners have come. */
    @Test
    public void aDateOpenedWhileItsWinnersLoadShowsThemWhenTheyCome() throws Exception {
        start();
        tab(R.id.navigation_leaderboard);
        view(R.id.textHistory).performClick();
        ExpandableListView dates = null;
        // Pumps the main looper in 10 ms steps, up to 500 times, until the dates arrive, so the
        // group is expanded before its winners have loaded.
        for (int i = 0; i < 500 && (dates == null || dates.getExpandableListAdapter().getGroupCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
            dates = view(R.id.expandableListView);
        }
        dates.expandGroup(0);
        Launch.waitFor(1);
        // 4 visible items are the first header, its two winners and the second header.
        assertEquals(4, dates.getCount());
        assertEquals("Maria Santos", text(rowView(dates, 1), R.id.textName));
    }

    /** Signed in before with a Google account that has no photo, and no account at the backend yet. */
    @Test
    public void aNewAccountWithoutAPhotoOpensItsProfileBeforeItLoads() throws Exception {
        // A Google sign-in result without a photo is built and used to sign in to Firebase before
        // start, so the app opens on an account the backend has not registered.
        String token = GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "luz.garcia@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Luz Garcia")).getResult().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        Launch.waitFor(0.1);
        start();
        tab(R.id.navigation_profile);
        // Opening the profile must register the account under its display name, and the nickname
        // rule must apply to it as well.
        assertEquals("Luz Garcia", user("luz.garcia@example.com").get("name").getAsString());

        type(R.id.textName, "Lu");
        tap(R.id.textSave);
        assertEquals("Please enter nickname that is at least 3 characters long.", ShadowToast.getTextOfLatestToast());
    }

    /** Opened as a push would open them, the screens are left (back) before their reply comes. */
    @Test
    public void repliesThatComeAfterTheScreenIsLeftStillShowTheirMessage() throws Exception {
        start();
        signIn();
        // The nav host's child fragment manager is used to run the back navigation at once, before
        // the reply arrives.
        FragmentManager screens = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        navigate(R.id.navigation_profile);
        type(R.id.textName, "Mariang");
        // The save is sent and the screen left immediately; the success toast and the stored
        // nickname must still follow.
        view(R.id.textSave).performClick();
        activity.onBackPressed();
        screens.executePendingTransactions();
        Launch.waitFor(1);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Mariang", user("maria.santos@example.com").get("nickName").getAsString());

        navigate(R.id.navigation_leaderboard);
        BackendServer.stop();
        // A refresh starts with the backend down and the screen is then left; the failure toast
        // must still appear.
        LeaderboardFragment.getInstance().onUpdateInfo(activity.info); // new info, as the activity hands it on
        activity.onBackPressed();
        screens.executePendingTransactions();
        Launch.waitFor(1);
        assertEquals("Service unavailable at this moment. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** A push opens another screen over the wallet before the wallet's ad has come. */
    @Test
    public void walletCoveredBeforeItsAdComes() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);
        FragmentManager screens = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        // The wallet is opened and another destination pushed before the wallet's ad arrives;
        // after the wait the notification screen must still be current.
        view(R.id.layoutWallet).performClick();
        screens.executePendingTransactions();
        activity.navController.navigate(R.id.navigation_notification);
        screens.executePendingTransactions();
        Launch.waitFor(1);
        assertEquals(R.id.navigation_notification, activity.navController.getCurrentDestination().getId());
    }

    /** The winners screen left, its title (cleared here) is not written again when the info changes. */
    @Test
    public void scratchWinnersLeftNoLongerFollowTheInfo() throws Exception {
        start();
        navigate(R.id.navigation_scratch_winners);
        TextView title = view(R.id.textTitleWin);
        activity.onBackPressed();
        Launch.waitFor(1);
        // The title is cleared after leaving; a later Firebase info change must not write it
        // again.
        title.setText("");
        FirebaseDatabase.getInstance().getReference().child("info/jackpotPrize").setValue(2000);
        Launch.waitFor(1);
        assertEquals("", title.getText().toString());
    }
}
