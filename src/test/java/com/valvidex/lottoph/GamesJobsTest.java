/*
 * Drives the signed-in game flows end to end against the backend and Firebase: Google sign-in and
 * registration, the Spin wheel, the hidden message, the Scratch card, Double the Coins, the video
 * reward and the closing driven by info. Each test compares what the screen shows with the
 * backend's user record fetched through AppTest.user, so both the UI and the saved state are
 * checked.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.valvidex.lottoph.fragment.SpinFragment;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GamesJobsTest extends AppTest {

    @Test
    public void signInCancelledStaysSignedOutThenNewEmailRegistersAndLoads() throws Exception {
        start();
        tab(R.id.navigation_scratchAndWin);
        view(R.id.buttonLoginGoogle).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data intent must leave currentUser null and keep the sign-in
        // button on screen.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        Launch.waitFor(2);
        assertNull(activity.currentUser);
        assertTrue(view(R.id.buttonLoginGoogle).isShown());

        signIn("new.player@example.com", "New Player");
        // An email the backend does not know is registered at sign-in, and its record's apiKey
        // must equal the one the app saved in shared preferences.
        JsonObject u = user("new.player@example.com");
        assertEquals("New Player", u.get("name").getAsString());
        assertEquals(u.get("apiKey").getAsString(), activity.sharedpreferences.getString("api_key", null));
        assertFalse(view(R.id.buttonLoginGoogle).isShown());
        // A new account starts with no cards, so tapping the deal button only shows the zero-card
        // toast.
        assertEquals("0", text(R.id.textScore));
        view(R.id.imageButton).performClick();
        assertEquals("You have zero(0) card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinSpendsASpinAddsTheSliceAndSavesOnLeaving() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("maria.santos@example.com", "Maria Santos");
        JsonObject before = user("maria.santos@example.com");
        assertEquals(before.get("apiKey").getAsString(), activity.sharedpreferences.getString("api_key", null));
        assertEquals(before.get("coins").getAsString(), text(R.id.textCoin));
        int spins = before.get("totalSpin").getAsInt();
        long coins = before.get("coins").getAsLong();

        // The random spin may land on a slice that spends one spin or on the +2 slice (one spent,
        // two added). That is why both spins-1 and spins+1 are accepted, while coins can only stay
        // level or grow.
        view(R.id.button2).performClick();
        // The six-second wait lets the wheel stop before its result is read.
        Launch.waitFor(6);
        int left = Integer.parseInt(text(R.id.textScore));
        assertTrue(left == spins - 1 || left == spins + 1);
        assertTrue(activity.user.coins >= coins);
        assertEquals(String.valueOf(activity.user.coins), text(R.id.textCoin));

        view(R.id.button_help).performClick();
        assertTrue(dialogText().startsWith("1. Additional +5 spin everyday"));
        // Leaving the tab is what triggers the save: the backend's coins and totalSpin must match
        // what the screen last showed.
        tab(R.id.navigation_home);
        JsonObject after = user("maria.santos@example.com");
        assertEquals(activity.user.coins, after.get("coins").getAsLong());
        assertEquals(left, after.get("totalSpin").getAsInt());
    }

    @Test
    public void hiddenMessageCloseClearsItAtTheFirebaseUserAndNoSpinsLeftStopsTheWheel() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("ana.cruz@example.com", "Ana Cruz");
        // This account has a hidden message that appears as a dialog right after sign-in.
        // Confirming the dialog must write an empty string to hidden_message under the user's
        // Firebase uid.
        assertEquals("Your GCash payout was sent.", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.waitFor(1);
        AtomicReference<Object> message = new AtomicReference<>();
        activity.database.child("users").child(activity.currentUser.getUid()).child("hidden_message")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                message.set(snapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Launch.waitFor(1);
        // An empty string, not null, is expected, so the field is cleared rather than removed.
        assertEquals("", message.get());

        // This account has no spins left, so pressing spin must leave totalSpin at 0 and must not
        // drive it below zero.
        view(R.id.button2).performClick();
        Launch.waitFor(6);
        assertEquals(0, activity.user.totalSpin);
        assertEquals("0", text(R.id.textScore));
    }

    @Test
    public void scratchSpendsACardAndPaysTheBonusPast40Percent() throws Exception {
        start();
        tab(R.id.navigation_scratchAndWin);
        signIn("jose.reyes@example.com", "Jose Reyes");
        assertTrue(text(R.id.textWinners).contains("Maria Santos 100 Pesos"));
        JsonObject before = user("jose.reyes@example.com");
        // Deals cards until the bonus reads as a plain "+N coins", skipping jackpot and peso
        // wordings. The loop leaves the matching Matcher in bonus, so group(1) gives N to add to
        // the starting coins.
        Pattern plain = Pattern.compile("\\+(\\d+) coins");
        Matcher bonus;
        while (!(bonus = plain.matcher(text(R.id.textBonus))).matches()) {
            view(R.id.imageButton).performClick();
        }
        // Each scratch digit view shows a single character from 0 to 9.
        assertTrue(text(R.id.textNum1).matches("\\d"));

        // scratch() wipes the whole card, so the card must be GONE, the bonus added and one
        // scratch spent; for example, 500 coins with a +250 bonus give 750 both on screen and at
        // the backend.
        scratch();
        Launch.waitFor(2);
        long coins = before.get("coins").getAsLong() + Long.parseLong(bonus.group(1));
        assertEquals(View.GONE, view(R.id.scratchCard).getVisibility());
        assertEquals(String.valueOf(coins), text(R.id.textCoin));
        assertEquals(String.valueOf(before.get("totalScratch").getAsInt() - 1), text(R.id.textScore));
        assertEquals(coins, user("jose.reyes@example.com").get("coins").getAsLong());
    }

    @Test
    public void doubleTheCoinsChecksTheAmountAndBetsIt() throws Exception {
        openDoubleTheCoins("maria.santos@example.com", "Maria Santos");
        assertEquals(R.id.navigation_colorGame, activity.navController.getCurrentDestination().getId());
        long coins = activity.user.coins;
        int plays = activity.user.totalNumber;
        TextView amount = view(R.id.editAmount);
        // An amount one above the balance is rejected as it is typed: the field resets to 0 and a
        // toast names the peso maximum.
        amount.setText(String.valueOf(coins + 1));
        assertEquals("0", amount.getText().toString());
        assertEquals("₱" + coins + " max", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        view(R.id.button2).performClick();
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());

        // A 100 bet on white takes 100 off the shown coins at once. After the wheel stops, the
        // balance is either coins+100 on a win or coins-100 on a loss, and one play is spent.
        amount.setText("100");
        view(R.id.radioWhite).performClick();
        view(R.id.button2).performClick();
        assertEquals(String.valueOf(coins - 100), text(R.id.textCoin));
        Launch.waitFor(6);
        assertTrue(activity.user.coins == coins - 100 || activity.user.coins == coins + 100);
        assertEquals(String.valueOf(plays - 1), text(R.id.textScore));
        assertEquals(activity.user.coins, user("maria.santos@example.com").get("coins").getAsLong());
    }

    @Test
    public void videoAdGivesSpinsOncePerPeriod() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("pedro.bautista@example.com", "Pedro Bautista");
        int spins = activity.user.totalSpin;
        // The first video reward adds 5 to the shown score and 15 to user.totalSpin, and sets
        // isVideo at the backend; a second tap in the same period is refused and leaves totalSpin
        // unchanged.
        view(R.id.button_ads_video).performClick();
        Launch.waitFor(1);
        assertEquals("Rewarded Spin: 5", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(spins + 5), text(R.id.textScore));
        assertEquals(spins + 5 + 10, activity.user.totalSpin);
        assertTrue(user("pedro.bautista@example.com").get("isVideo").getAsBoolean());
        view(R.id.button_ads_video).performClick();
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(spins + 15, activity.user.totalSpin);
    }

    @Test
    public void startStoresTheRefreshMarksShowsTheBannerAndClosesWhenInfoSaysClosed() throws Exception {
        start();
        // The banner shows the text "Ad", and start() must have copied info's refreshDate and
        // refreshHour into the preferences.
        assertEquals("Ad", text(R.id.adView));
        assertEquals(activity.info.refreshDate, activity.sharedpreferences.getString("PREF_REFRESH_DATE", null));
        assertEquals(activity.info.refreshHour, activity.sharedpreferences.getString("PREF_REFRESH_HOUR", null));
        tab(R.id.navigation_spin);
        // Setting is_open to false by hand and handing info straight to the Spin fragment raises
        // the closing dialog without waiting on Firebase. Confirming that dialog must finish the
        // activity.
        activity.info.is_open = false;
        SpinFragment.getInstance().onUpdateInfo(activity.info);
        AlertDialog closing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please try again later", dialogText());
        closing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.waitFor(1);
        assertTrue(activity.isFinishing());
    }
}
