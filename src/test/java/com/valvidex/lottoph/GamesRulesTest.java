/*
 * Pins down game outcomes that chance would otherwise hide: the wheel is sent to chosen slices,
 * scratch cards are dealt until four of a kind, and the info flags that govern jackpot and minor
 * prizes are flipped by hand. Further tests cover Double the Coins bets, signing in a new account
 * without a photo or before info arrives, leaving the games with the backend down, the Firebase
 * wheel's listeners, and the hourly and daily refresh of counts.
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

import android.widget.TextView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvidex.lottoph.fragment.ScratchAndWinFragment;
import nl.dionsegijn.konfetti.KonfettiView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rubikstudio.library.LuckyWheelView;
import stubs.BackendServer;

public class GamesRulesTest extends AppTest {

    /** The wheel stops on the slice picked here in place of the random pick of SPIN. */
    private void spinTo(int slice) throws Exception {
        ((LuckyWheelView) view(R.id.luckyWheel)).startLuckyWheelWithTargetIndex(slice);
    }

    @Test
    public void wheelAddsANumberSlicesCoinsTwoSpinsForPlusTwoAndThePesoPrizeForPesos() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("jose.reyes@example.com", "Jose Reyes");
        long coins = activity.user.coins;
        int spins = activity.user.totalSpin, earn = activity.user.earn;

        // Slice 1 pays 10 coins and spends one spin; for example, 500 coins become 510 on screen.
        spinTo(1);
        Launch.waitFor(6);
        assertEquals(String.valueOf(coins + 10), text(R.id.textCoin));
        assertEquals(String.valueOf(spins - 1), text(R.id.textScore));

        // Slice 9 is the +2 slice: one spin is spent and two are added, so the count returns to
        // where it began and the coins stay unchanged.
        spinTo(9);
        Launch.waitFor(6);
        assertEquals("+2 extra Spin", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 10, activity.user.coins);
        assertEquals(String.valueOf(spins), text(R.id.textScore));

        // Slice 8 pays pesos instead of coins: earn grows by info.jackpotPrizeMinor and the result
        // dialog names the peso amount, while coins stay the same.
        spinTo(8);
        Launch.waitFor(6);
        assertEquals(coins + 10, activity.user.coins);
        assertEquals(earn + activity.info.jackpotPrizeMinor, activity.user.earn);
        assertEquals("You have won 5 Peso(s).", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textMessage));
        assertEquals(spins - 1, activity.user.totalSpin);
    }

    /** Deals new cards while they pay a plain bonus, until one has four of a kind (one in a thousand). */
    private void dealFourOfAKind() {
        // The pattern lists the plain bonus amounts plus empty text, so the loop stops on any
        // other wording, such as the jackpot, a peso prize or +50000. The 40000 cap bounds the
        // loop if a one-in-a-thousand hand never comes.
        for (int i = 0; i < 40000 && text(R.id.textBonus).matches("\\+(1000|250|500|200|300|100|800|600|1500) coins|"); i++) {
            view(R.id.imageButton).performClick();
        }
    }

    /**
     * Joins the four digit views into one string so a regex can test for repeated digits.
     */
    private String digits() {
        return text(R.id.textNum1) + text(R.id.textNum2) + text(R.id.textNum3)
                + text(R.id.textNum4);
    }

    @Test
    public void scratchPaysTheJackpotOnceAllowedAndRewritesFourOfAKindOtherwise() throws Exception {
        start();
        tab(R.id.navigation_scratchAndWin);
        signIn("ana.cruz@example.com", "Ana Cruz");
        long coins = activity.user.coins;
        int earn = activity.user.earn;

        // With the seeded info allowing the jackpot, four of a kind is shown as the jackpot.
        // Scratching it starts the confetti, adds 100000 coins and 100 to earn, and records the
        // email and four-digit code among the backend's winners.
        dealFourOfAKind();
        String code = digits();
        // (\d)\1\1\1 matches one digit repeated four times, for example 7777.
        assertTrue(code.matches("(\\d)\\1\\1\\1"));
        assertEquals("Congratulations\n", text(R.id.textTop));
        assertEquals("You have won the Jackpot prize", text(R.id.textBonus));
        scratch();
        assertTrue(((KonfettiView) view(R.id.viewKonfetti)).isActive());
        Launch.waitFor(2);
        assertEquals(coins + 100000, activity.user.coins);
        assertEquals(String.valueOf(earn + 100), text(R.id.textEarn));
        assertTrue(winners().contains("ana.cruz@example.com " + code));

        // With the winner count set to 0 and handed to the fragment, no jackpot is paid. The
        // four-of-a-kind hand is rewritten so its last two digits read 13, for example 7713, and
        // only +50000 coins is offered.
        activity.info.scratch_total_winners = 0;
        ScratchAndWinFragment.getInstance().onUpdateInfo(activity.info);
        view(R.id.imageButton).performClick();
        dealFourOfAKind();
        assertEquals("+50000 coins", text(R.id.textBonus));
        assertTrue(digits().matches("(\\d)\\1(13)"));

        // With the main win off and the minor win on, the card shows a 10 peso prize plus 50000
        // coins. earn rises by 10 only once the card is scratched, not when it is dealt.
        activity.info.scratchAllowWin = false;
        activity.info.scratchAllowWinMinor = true;
        view(R.id.imageButton).performClick();
        dealFourOfAKind();
        assertEquals("10 Peso(s)\n+50000coins", text(R.id.textBonus));
        assertEquals(earn + 100, activity.user.earn);
        Launch.waitFor(1);
        scratch();
        assertEquals(earn + 100 + 10, activity.user.earn);

        // With both wins off, the hand is rewritten to the shape 3dd6, for example 3556, with the
        // plain +50000 bonus.
        activity.info.scratchAllowWinMinor = false;
        view(R.id.imageButton).performClick();
        dealFourOfAKind();
        assertEquals("+50000 coins", text(R.id.textBonus));
        assertTrue(digits().matches("3(\\d)\\1(6)"));
    }

    /**
     * Lists every backend winner as an "email code" line, so a test can look for one pair with
     * contains.
     */
    private static String winners() throws Exception {
        StringBuilder all = new StringBuilder();
        for (JsonElement w : backend("allWinners").getAsJsonArray("users")) {
            all.append(w.getAsJsonObject().get("email").getAsString()).append(' ')
                    .append(w.getAsJsonObject().get("code").getAsString()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void doubleTheCoinsPaysTwiceTheBetOnTheColourAndKeepsItOtherwise() throws Exception {
        openDoubleTheCoins("jose.reyes@example.com", "Jose Reyes");
        long coins = activity.user.coins;
        ((TextView) view(R.id.editAmount)).setText("100");

        // Slice 0 wins and pays twice the 100 bet, leaving coins up by 100. Slice 1 then loses the
        // next 100, bringing the balance back to where it started.
        spinTo(0);
        view(R.id.button2).performClick();
        Launch.waitFor(6);
        assertEquals(String.valueOf(coins + 100), text(R.id.textCoin));

        spinTo(1);
        view(R.id.button2).performClick();
        Launch.waitFor(6);
        assertEquals(String.valueOf(coins), text(R.id.textCoin));
    }

    @Test
    public void doubleTheCoinsPaysOnTheBetPlacedAndCapsALongAmount() throws Exception {
        openDoubleTheCoins("jose.reyes@example.com", "Jose Reyes");
        long coins = activity.user.coins;
        // An 11-digit amount, beyond int range, is capped like any amount above the balance: the
        // field resets to 0 and the max toast is shown.
        type(R.id.editAmount, "12345678901");
        assertEquals("0", text(R.id.editAmount));
        assertEquals("₱" + coins + " max", ShadowToast.getTextOfLatestToast());

        type(R.id.editAmount, "100");
        spinTo(0);
        view(R.id.button2).performClick();
        // Clearing the field while the wheel turns must not change the payout, which is based on
        // the 100 placed when the bet was made.
        type(R.id.editAmount, "");
        Launch.waitFor(6);
        assertEquals(String.valueOf(coins + 100), text(R.id.textCoin));
    }

    /** A new Google account without a photo, signed in on the Spin tab before the app's info has come. */
    @Test
    public void aNewAccountWithoutAPhotoRegistersAndLoadsBeforeTheInfo() throws Exception {
        start();
        tab(R.id.navigation_spin);
        // Clearing info before sign-in checks that registering and loading the user do not depend
        // on it.
        activity.info = null;
        view(R.id.buttonLoginGoogle).performClick();
        Intent answer = Servers.signInAnswer("no.photo@example.com", "No Photo");
        // With the photo extra removed, the new record's avatar is expected to be an empty string
        // rather than missing.
        answer.removeExtra(GoogleSignIn.EXTRA_PHOTO_URL);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        Launch.waitFor(3);
        assertEquals("", user("no.photo@example.com").get("avatar").getAsString());
        assertEquals("no.photo@example.com", activity.user.email);
        assertFalse(view(R.id.buttonLoginGoogle).isShown());
        assertEquals("0", text(R.id.textScore));
    }

    /** Signed in while the backend is down: the profile never comes; Double the Coins has no coins, leaving Spin and Scratch saves nothing. */
    @Test
    public void leavingTheGamesWithoutAProfileSavesNothing() throws Exception {
        start();
        // Stopping the backend after start lets Google sign-in finish, but no profile arrives, so
        // user stays null. Double the Coins is then refused with 0 coins, and leaving both games
        // must neither save nor stop the move to home.
        BackendServer.stop();
        tab(R.id.navigation_spin);
        signIn("jose.reyes@example.com", "Jose Reyes");
        view(R.id.button_rewards).performClick();
        assertEquals("You have 0 coin to play Double the Coins.", ShadowToast.getTextOfLatestToast());
        tab(R.id.navigation_scratchAndWin);
        tab(R.id.navigation_home);
        assertNull(activity.user);
        assertEquals(R.id.navigation_home, activity.navController.getCurrentDestination().getId());
    }

    /** The Firebase wheel: the video button before the user record has come, one listener each, none once left. */
    @Test
    public void firebaseWheelWaitsForTheUserRecordAndListensOnlyWhileShown() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("jose.reyes@example.com", "Jose Reyes");
        // is_open is set to false in Firebase before the Firebase-backed wheel opens, so its
        // listener shows the closing dialog. The video tap comes before the user record has
        // arrived and is refused.
        FirebaseDatabase.getInstance().getReference().child("info").child("is_open").setValue(false);
        activity.navController.navigate(R.id.navigation_spin_new);
        // Running the pending fragment transactions puts the new wheel's views on screen at once,
        // so the button lookup finds them.
        activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().executePendingTransactions();
        view(R.id.button_ads_video).performClick();
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        Launch.waitFor(2);
        // Exactly one closing dialog shows that only one listener answered.
        assertEquals(1, shown("Please try again later"));

        tab(R.id.navigation_home);
        // After leaving for home, changing the info message must raise no dialog, which shows the
        // listener was removed.
        FirebaseDatabase.getInstance().getReference().child("info").child("message").setValue("Closed for today");
        Launch.waitFor(1);
        assertEquals(0, shown("Closed for today"));
    }

    /**
     * Counts the shown AlertDialogs whose message text equals the given string.
     */
    private static long shown(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText()))).count();
    }

    @Test
    public void aNewRefreshHourAddsFiveOfEachAndANewDateResetsAll() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("reset.player@example.com", "Reset Player");
        // The video reward plus a slice-1 spin give known totals for a fresh account: 14 spins, 10
        // coins and isVideo true once the tab change saves.
        view(R.id.button_ads_video).performClick();
        spinTo(1);
        Launch.waitFor(6);
        // With both refresh marks removed, the next load has nothing to compare, and the saved
        // totals stay as they were.
        activity.sharedpreferences.edit().remove("PREF_REFRESH_DATE").remove("PREF_REFRESH_HOUR").apply();
        tab(R.id.navigation_leaderboard);
        JsonObject u = user("reset.player@example.com");
        assertEquals(14, u.get("totalSpin").getAsInt());
        assertEquals(10, u.get("coins").getAsInt());
        assertTrue(u.get("isVideo").getAsBoolean());

        // A stored hour that differs from info.refreshHour adds five of each and clears isVideo:
        // 14 spins become 19, scratches and number plays read 5, and the current hour is stored
        // again.
        activity.sharedpreferences.edit().remove("PREF_REFRESH_DATE").putString("PREF_REFRESH_HOUR", "an hour ago").apply();
        tab(R.id.navigation_home);
        tab(R.id.navigation_leaderboard);
        u = user("reset.player@example.com");
        assertEquals(19, u.get("totalSpin").getAsInt());
        assertEquals(5, u.get("totalScratch").getAsInt());
        assertEquals(5, u.get("totalNumber").getAsInt());
        assertFalse(u.get("isVideo").getAsBoolean());
        assertEquals(activity.info.refreshHour, activity.sharedpreferences.getString("PREF_REFRESH_HOUR", null));

        // A stored date that differs from info's date zeroes the coins and every count.
        activity.sharedpreferences.edit().remove("PREF_REFRESH_HOUR").putString("PREF_REFRESH_DATE", "yesterday").apply();
        tab(R.id.navigation_home);
        tab(R.id.navigation_leaderboard);
        u = user("reset.player@example.com");
        for (String f : new String[]{"coins", "totalSpin", "totalScratch", "totalNumber"}) {
            assertEquals(f, 0, u.get(f).getAsInt());
        }
    }
}
