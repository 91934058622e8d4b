/*
 * Robolectric tests that drive the app's screens through AppTest helpers and check what the UI
 * shows and what lands at the backend stub, in Firebase and in the notification manager. Each test
 * calls start(), moves between navigation destinations, types, taps or picks menu items, and then
 * asserts on view text, toasts, started intents or stored records. The static seeding helper
 * writes one player map under both users/1 and winners/1 for the tests that edit or list that
 * player.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.valvidex.lottoph.service.MyFirebaseMessagingService;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

    /** Maria's Firebase record, as users/1 and, a winner, winners/1. */
    static void mariaInFirebase() {
        // The same map goes to both paths, so later checks under users/1 and winners/1 start from
        // one record; its coins value is the one the details test expects to find.
        Map<String, Object> m = new HashMap<>();
        m.put("id", "1");
        m.put("name", "Maria Santos");
        m.put("nickName", "Maria");
        m.put("avatar", "");
        m.put("coins", 152300);
        m.put("earn", 150);
        m.put("total_earn", 320);
        m.put("total_win", 2);
        m.put("spin", 12);
        m.put("is_winner", true);
        FirebaseDatabase.getInstance().getReference().child("users/1").setValue(m);
        FirebaseDatabase.getInstance().getReference().child("winners/1").setValue(m);
    }

    @Test
    public void leaderboardListsPlayersWithCoinsAndTheirPrizes() throws Exception {
        start();
        tab(R.id.navigation_leaderboard);

        ListView list = view(R.id.listView);
        // Three rows are expected though only the first two are checked; each row holds rank,
        // name, coins, total earnings in pesos and the prize for that rank.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Reset Time: Sunday 10:00PM", text(R.id.textRefreshTime));
        // The second row shows the nickname rather than the full name, and the total earnings
        // rather than the current ones.
        String[][] rows = {{"1", "Ana Cruz", "210875", "₱ 50", "+50"}, {"2", "Maria", "152300", "₱ 320", "+20"}};
        for (int i = 0; i < rows.length; i++) {
            int[] ids = {R.id.textNo, R.id.textName, R.id.textCoin, R.id.textTotalEarn, R.id.textWins};
            for (int j = 0; j < ids.length; j++) assertEquals(rows[i][j], text(rowView(list, i), ids[j]));
        }
    }

    @Test
    public void historyShowsEachDatesWinners() throws Exception {
        start();
        tab(R.id.navigation_leaderboard);
        tap(R.id.textHistory);

        ExpandableListView dates = view(R.id.expandableListView);
        assertEquals(2, dates.getExpandableListAdapter().getGroupCount());
        // Group headers are dates written as month name, day and year, with the later date first.
        assertEquals("December 6, 2026", text(dates.getChildAt(0), R.id.text_title));
        // Clicking the header must expand it; the wait lets its winners load before the children
        // are counted.
        dates.performItemClick(dates.getChildAt(0), 0, dates.getItemIdAtPosition(0));
        Launch.waitFor(1);
        assertTrue(dates.isGroupExpanded(0));
        ExpandableListAdapter days = dates.getExpandableListAdapter();
        assertEquals(2, days.getChildrenCount(0));
        assertEquals("Maria Santos", text(days.getChildView(0, 0, false, null, dates), R.id.textName));
        assertEquals("+50", text(days.getChildView(0, 0, false, null, dates), R.id.textWins));
        assertEquals("Jose Reyes", text(days.getChildView(0, 1, false, null, dates), R.id.textName));
        assertEquals("November 29, 2026", text(days.getGroupView(1, false, null, dates), R.id.text_title));
        assertEquals(3, days.getChildrenCount(1));
    }

    @Test
    public void profileShowsTheCardSignedInAndSavesNicknameAndMobile() throws Exception {
        start();
        tab(R.id.navigation_profile);
        // Signed out, the earnings and wallet rows are hidden while the notification settings row
        // stays visible.
        assertFalse(view(R.id.linearLayoutEarn).isShown());
        assertFalse(view(R.id.layoutWallet).isShown());
        assertTrue(view(R.id.layoutNotification).isShown());

        signIn();
        tab(R.id.navigation_profile);
        assertEquals("Maria", text(R.id.textName));
        assertEquals("09171234567", text(R.id.editMobile));
        assertEquals("152300", text(R.id.textCoin));
        assertEquals("150", text(R.id.textEarn));
        // Changing the activity's user and calling getInfo must update the coin text, so the
        // profile follows the activity's current user.
        activity.user.coins = 152900;
        activity.getInfo();
        Launch.waitFor(1);
        assertEquals("152900", text(R.id.textCoin));

        // The saved nickname and mobile must reach the account's backend record, and the new
        // nickname must then show in the leaderboard's second row.
        type(R.id.textName, "Mariang");
        type(R.id.editMobile, "09990001111");
        tap(R.id.textSave);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JsonObject maria = user("maria.santos@example.com");
        assertEquals("Mariang", maria.get("nickName").getAsString());
        assertEquals("09990001111", maria.get("mobile").getAsString());
        tab(R.id.navigation_leaderboard);
        assertEquals("Mariang", text(rowView(view(R.id.listView), 1), R.id.textName));
    }

    /** Rate us opens the app's store page, Support offers a mail to the support address; no store, a toast. */
    @Test
    public void rateUsOpensTheStorePageAndSupportOffersAMail() throws Exception {
        start();
        tab(R.id.navigation_profile);
        tap(R.id.layoutRateUs);
        // Rate us must start a VIEW intent on the market details URI for the app's own package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valvidex.lottoph", store.getDataString());

        tap(R.id.layoutSupport);
        // Support must start a chooser wrapping a SENDTO mailto intent with exactly one recipient.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With the store activity removed from the package manager, the tap must start nothing and
        // show a toast instead.
        shadowOf(activity.getPackageManager()).removeActivity(STORE);
        tap(R.id.layoutRateUs);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Play Store not found in your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchesAreSavedAndPushesFollowThem() throws Exception {
        start();
        tab(R.id.navigation_profile);
        // The lotto switch is turned off, saved from the menu, and the screen left and reopened to
        // check that the choice was kept while the spin switch stayed on.
        tap(R.id.layoutNotification);
        tap(R.id.switchLotto);
        menu(R.id.action_save);
        activity.onBackPressed();
        Launch.waitFor(1);
        tap(R.id.layoutNotification);
        assertFalse(((android.widget.Switch) view(R.id.switchLotto)).isChecked());
        assertTrue(((android.widget.Switch) view(R.id.switchNewSpin)).isChecked());

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One push is sent per channel through the messaging service; only the Spin push may
        // become a notification because the Lotto switch is off.
        for (String channel : new String[]{"Lotto", "Spin"}) {
            Map<String, String> push = new HashMap<>();
            push.put("title", channel);
            push.put("body", "News");
            push.put("channel", channel);
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(Servers.push(push));
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Spin", shadowOf(nm).getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void walletSendRecordsTheRequestAndLowersEarnings() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);
        tap(R.id.layoutWallet);
        assertEquals("150", text(R.id.textEarn));
        // The first history row is created and bound directly rather than waiting for layout, so
        // its reference text can be read.
        RecyclerView.Adapter history = ((RecyclerView) view(R.id.recyclerview)).getAdapter();
        RecyclerView.ViewHolder first = history.createViewHolder(view(R.id.recyclerview), 0);
        history.bindViewHolder(first, 0);
        assertEquals("Ref no. :GC-20261201-0001", text(first.itemView, R.id.textRefId));
        assertTrue(view(R.id.my_template).isShown());

        // Sending 20 must store a pending withdrawal of that amount and type, lower earnings from
        // 150 to 130, and return to the profile.
        type(R.id.editGcash, "20");
        menu(R.id.action_send_wallet);
        Launch.waitFor(2);
        assertEquals("Your withdrawal request has been submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.navigation_profile, activity.navController.getCurrentDestination().getId());
        JsonObject sent = backend("GET", "getAllWithdraws?email=maria.santos@example.com", null)
                .getAsJsonArray("withdraws").get(0).getAsJsonObject();
        assertEquals(20, sent.get("amount").getAsInt());
        assertEquals("gcash", sent.get("transType").getAsString());
        assertEquals("pending", sent.get("status").getAsString());
        assertEquals(130, user("maria.santos@example.com").get("earn").getAsInt());
    }

    @Test
    public void infoEditorSavesTheEditedSettings() throws Exception {
        start();
        tab(R.id.navigation_profile);
        tap(R.id.layoutInfo);
        // The add-coins field starts at 100 before editing.
        assertEquals("100", text(R.id.editAddCoins));

        type(R.id.editAddCoins, "250");
        type(R.id.editLeaderRefreshTime, "Reset Time: Monday 9:00PM");
        menu(R.id.action_save);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Saved values go under Firebase info keys; the jackpot prize, not edited here, must still
        // read 1000.
        assertEquals(250, (int) firebase("info/jackpotAddCoins", Integer.class));
        assertEquals("Reset Time: Monday 9:00PM", firebase("info/leaderboard_refresh_time", String.class));
        assertEquals(1000, (int) firebase("info/jackpotPrize", Integer.class));
    }

    @Test
    public void userDetailsFromALeaderboardRowSaveTheEditedRecord() throws Exception {
        mariaInFirebase();
        start();
        tab(R.id.navigation_leaderboard);
        // Row 1 is the seeded player; clicking it must open the user-details destination showing
        // that record's coins.
        rowView(view(R.id.listView), 1).performClick();
        Launch.waitFor(1);
        assertEquals(R.id.navigation_user_details, activity.navController.getCurrentDestination().getId());
        assertEquals("152300", text(R.id.editTotalCoins));

        type(R.id.editTotalCoins, "160000");
        type(R.id.editHiddenMessage, "Congratulations");
        menu(R.id.action_save);
        // Saving must write the edited coins and hidden message under users/1 and the coins under
        // winners/1 as well.
        assertEquals(160000, (int) firebase("users/1/coins", Integer.class));
        assertEquals("Congratulations", firebase("users/1/hidden_message", String.class));
        assertEquals(160000, (int) firebase("winners/1/coins", Integer.class));
    }

    @Test
    public void resetClearsAllUsersAtTheBackendAndWipesFirebase() throws Exception {
        mariaInFirebase();
        start();
        navigate(R.id.navigation_reset);
        // Reset followed by add must zero the backend coins and set totalScratch to 5.
        tap(R.id.buttonReset);
        tap(R.id.buttonAdd);
        JsonObject maria = user("maria.santos@example.com");
        assertEquals(0, maria.get("coins").getAsInt());
        assertEquals(5, maria.get("totalScratch").getAsInt());

        // Turning on the delete switch clears winners at once, while users is cleared only after
        // saving.
        tap(R.id.switchDelete);
        assertNull(firebase("winners", Object.class));
        menu(R.id.action_save);
        assertNull(firebase("users", Object.class));
    }

    @Test
    public void scratchWinnersListsTheFirebaseWinners() throws Exception {
        mariaInFirebase();
        // A second winners entry holding only a name is added, yet the list must show one row, and
        // that row shows the seeded player's nickname.
        FirebaseDatabase.getInstance().getReference().child("winners/2/name").setValue("Jose Reyes");
        start();
        navigate(R.id.navigation_scratch_winners);

        ListView list = view(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Maria", text(rowView(list, 0), R.id.textName));
        assertEquals("Winners", text(R.id.textTitleWin));
        // Clicking a winner must open the same user-details destination as the leaderboard does.
        rowView(list, 0).performClick();
        Launch.waitFor(1);
        assertEquals(R.id.navigation_user_details, activity.navController.getCurrentDestination().getId());
    }
}
