/*
 * Tests push messages, the worker, the games and spin screens, daily results online and offline,
 * ticket checks and the statistics screen, driving the app through AppTest helpers and answers
 * built by Servers. push sends a data map to a newly set up messaging service, the same way
 * Launch's push step does. titles reads the titles from a list adapter so whole result lists can
 * be compared in order. Several tests change the network state or local database partway through
 * and then check that the screens still show the data loaded earlier.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.data.ItemData;
import com.valvidex.lottoph.data.MyNumberData;
import com.valvidex.lottoph.fragment.MyNumberMatch;
import com.valvidex.lottoph.model.User;
import com.valvidex.lottoph.service.MyFirebaseMessagingService;
import com.valvidex.lottoph.service.MyWorker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PushAndLegacyJobsTest extends AppTest {

    static void push(String... pairs) {
        Map<String, String> m = new HashMap<>();
        // Arguments alternate key and value, so push("a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count fails on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(Servers.push(m));
    }

    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        // Items are read from the adapter rather than from rows on screen, so rows scrolled out of
        // view still count. Each item is cast to ItemData.
        for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(((ItemData) list.getAdapter().getItem(i)).title);
        return t;
    }

    @Test
    public void pushPostsItsNotificationAndADataPushRunsTheWorker() throws Exception {
        start();
        push("title", "Draw tonight", "body", "Jackpot 50M", "channel", "Lotto");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the notification posted with id 0. Its title and text come from the push's title
        // and body.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Draw tonight", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Jackpot 50M", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon_no_bg, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A push with spin_count and action but no title must lead to a MyWorker run. WorkManager
        // tags each request with its worker class name, which is what the lookup uses.
        push("spin_count", "3", "action", "add");
        WorkInfo.State state = null;
        // The loop polls up to 40 times, 0.3 s each, and stops once the newest request for the tag
        // reaches a finished state. The test then requires that state to be SUCCEEDED.
        for (int i = 0; i < 40 && (state == null || !state.isFinished()); i++) {
            Launch.waitFor(0.3);
            List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosByTag(MyWorker.class.getName()).get();
            state = work.isEmpty() ? null : work.get(work.size() - 1).getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
    }

    @Test
    public void gamesOpensAndWarnsWhenOffline() throws Exception {
        start();
        navigate(R.id.navigation_numberGame);
        assertEquals("Number Game", ((Toolbar) view(R.id.toolbar)).getTitle().toString());
        // With the connection off, opening the game again shows a dialog asking the user to check
        // their connection instead of the game.
        network(activity, false);
        navigate(R.id.navigation_numberGame);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Please check your internet connection.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void firebaseWheelSignsInSpinsAndWritesTheUsersRecordOnLeaving() throws Exception {
        start();
        navigate(R.id.navigation_spin_new);
        assertEquals("Spin and Win 1000 Pesos", text(R.id.textJackpot));
        view(R.id.buttonLoginGoogle).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in request the screen started is answered with RESULT_OK. After two seconds the
        // score shows 5.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Servers.signInAnswer("maria.santos@example.com", "Maria Santos"));
        Launch.waitFor(2);
        assertEquals("5", text(R.id.textScore));

        view(R.id.button2).performClick();
        // Six seconds let the wheel finish its spin.
        Launch.waitFor(6);
        String spins = text(R.id.textScore), coins = text(R.id.textCoin);
        // The test accepts two results: the score drops to 4 with a non-zero coin count, or it
        // rises to 6 with coins still at 0. The test does not fix where the wheel stops.
        assertTrue(spins.equals("4") && !coins.equals("0") || spins.equals("6") && coins.equals("0"));
        // Leaving the spin screen writes the user's record. A single read of that record then
        // checks that the stored score and coins match the screen and that version is 62.
        navigate(R.id.navigation_home);
        AtomicReference<User> saved = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot s) {
                        saved.set(s.getValue(User.class));
                    }

                    public void onCancelled(DatabaseError e) {
                    }
                });
        Launch.waitFor(0.5);
        assertEquals(spins, String.valueOf(saved.get().score));
        assertEquals(coins, String.valueOf(saved.get().getCoins()));
        assertEquals(62, saved.get().version);
    }

    @Test
    public void dailyResultsListsTheDaysGamesReadsThemOfflineAndChecksTickets() throws Exception {
        start();
        navigate(R.id.navigation_daily_results);
        // Two seconds let the day's results load, and the "Saved" toast confirms that they were
        // stored.
        Launch.waitFor(2);
        List<String> friday = Arrays.asList("Ultra Lotto 6/58", "Mega Lotto 6/45", "4 Digit Lotto", "Suertres Lotto 11AM",
                "Suertres Lotto 4PM", "Suertres Lotto 9PM", "EZ2 11AM", "EZ2 4PM", "EZ2 9PM");
        assertEquals("Friday, 11 December 2026", text(R.id.text_date));
        assertEquals(friday, titles(view(R.id.listView)));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // With the connection off, the screen shows its offline marker but keeps the same date and
        // the same nine games, read from what was saved earlier.
        network(activity, false);
        navigate(R.id.navigation_daily_results);
        assertTrue(view(R.id.text_offline_mode).isShown());
        assertEquals("Friday, 11 December 2026", text(R.id.text_date));
        assertEquals(friday, titles(view(R.id.listView)));

        // A ticket for the first listed game is stored in the local database before the check menu
        // item is clicked.
        new DatabaseHandler(activity).addMyNumber(new MyNumberData("49-11-41-01-02-03", "Ultra Lotto 6/58", 0));
        shadowOf(activity).clickMenuItem(R.id.action_check);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyNumberMatch.class.getName(), check.getComponent().getClassName());
        // The started intent is only recorded, so the test builds MyNumberMatch from it directly.
        // The screen then has one group for each of the day's games.
        MyNumberMatch match = Robolectric.buildActivity(MyNumberMatch.class, check).setup().get();
        ExpandableListView groups = match.findViewById(R.id.expandableListView);
        assertEquals(friday.size(), groups.getExpandableListAdapter().getGroupCount());
        // The first child of the first group is rendered straight from the adapter. The stored
        // ticket is expected to match three numbers.
        ViewGroup ticket = (ViewGroup) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals("Matches found : 3", ((TextView) ticket.findViewById(R.id.text_match)).getText().toString());
    }

    @Test
    public void statisticsCountsEachBallOfTheCachedDrawsFewestFirst() throws Exception {
        start();
        navigate(R.id.navigation_daily_results);
        Launch.waitFor(2);
        // The daily results screen is opened first so that its draws are cached before statistics
        // reads them.
        navigate(R.id.navigation_statistics);
        ((Spinner) view(R.id.spinner1)).setSelection(10);
        pickDate(R.id.button_dateFrom, 2026, 12, 8);
        view(R.id.button_search).performClick();
        ViewGroup rows = view(R.id.layout_result), balls = view(R.id.layout_balls);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) dates.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_date)).getText().toString());
        assertTrue(dates.contains("Friday, 11 December 2026"));
        Map<String, Integer> times = new HashMap<>();
        int total = 0, last = 0;
        for (int i = 0; i < balls.getChildCount(); i++) {
            // The first character of the count text is dropped before parsing. Each count must be
            // at least the one before it, so the balls run from fewest to most.
            int x = Integer.parseInt(((TextView) balls.getChildAt(i).findViewById(R.id.text_times)).getText().toString().substring(1));
            times.put(((TextView) balls.getChildAt(i).findViewById(R.id.text_ballNumber)).getText().toString(), x);
            assertTrue(x >= last);
            last = x;
            total += x;
        }
        // The counts must add up to twice the number of result rows, so every listed draw adds
        // exactly two balls, for example 3 rows give a total of 6.
        assertEquals(2 * rows.getChildCount(), total);
        assertTrue(times.containsKey("26") && times.containsKey("23"));
    }
}
