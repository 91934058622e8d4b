/*
 * Checks the rules the results screens rest on: which entries the add dialog accepts for each game
 * family, the check-ticket match counts called directly on the adapter, how a fetched results page
 * is filtered and when the list falls back to another copy, the offline cache, and that a reply
 * arriving after the activity is destroyed does nothing. The page tests point lottoph.results.url
 * at a local server and restore the property in finally.
 */
package com.valvidex.lottoph;

import static com.valvidex.lottoph.ResultsJobsTest.add;
import static com.valvidex.lottoph.ResultsJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.sun.net.httpserver.HttpServer;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.MyNumberMatchExpandableListAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rules the results jobs rest on: the add dialog's game rules, check ticket's match counts, the results parsing and cache. */
public class ResultsRulesTest extends AppTest {

    @Test
    public void addDialogTakesAGoodEntryAndRefusesAWrongOnePerGameFamily() throws Exception {
        start();
        menu(R.id.action_ticket);
        // Game 4 is Lotto 6/42: 43 is out of range and refused, and the same entry with 42 is
        // saved.
        assertFalse(add(this, 4, "01", "12", "43", "7", "20", "21"));
        assertTrue(add(this, 4, "01", "12", "42", "7", "20", "21"));
        // Game 5 is the 6 Digit game: 10 is refused, while single digits are saved even when
        // repeated (7 and 2 twice).
        assertFalse(add(this, 5, "7", "4", "10", "2", "1", "2"));
        assertTrue(add(this, 5, "7", "4", "7", "2", "1", "2"));
        // Game 6 needs four entries; three are refused.
        assertFalse(add(this, 6, "3", "0", "4"));
        assertTrue(add(this, 6, "3", "0", "4", "0"));
        // Game 9 is a Suertres game: 17 is refused and single digits are saved.
        assertFalse(add(this, 9, "4", "17", "9"));
        assertTrue(add(this, 9, "4", "7", "9"));
        // Game 11 is an EZ2 game: 0 is refused and 31 is saved.
        assertFalse(add(this, 11, "0", "26"));
        assertTrue(add(this, 11, "31", "26"));
        ExpandableListAdapter a = ((ExpandableListView) view(R.id.expandableListView)).getExpandableListAdapter();
        int[] counts = new int[13];
        for (int g = 0; g < 13; g++) {
            counts[g] = a.getChildrenCount(g);
        }
        // Only the saved entries appear: one child each under games 4, 5, 6, 9 and 11.
        assertEquals("[0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 0, 1, 0]", java.util.Arrays.toString(counts));
    }

    @Test
    public void checkTicketCountsSixNumberGamesAnyOrderAndDigitGamesByPlaceOrRambolito() throws Exception {
        start();
        // Built with empty collections only so that the instance match methods can be called.
        MyNumberMatchExpandableListAdapter m = new MyNumberMatchExpandableListAdapter(activity, new ArrayList<>(), new HashMap<>(), new ArrayList<>());
        // 06, 12 and 42 are in both, in any order, and 06 equals 6, so the count is 3.
        assertEquals(3, m.matchCount("06-12-42-32-20-21", "6-12-1-2-3-42"));
        assertEquals(0, m.matchCount("06-12-42-32-20-21", "1-2-3-4-5-7"));
        // Compared place by place: 3-9-1 against 3-1-9 agrees only in the first place, so the
        // count is 1.
        assertEquals(1, MyNumberMatchExpandableListAdapter.matchOrderedDigitsCount("3-9-1", "3-1-9"));
        // 03 equals 3, so numbers are compared by value, not by text.
        assertEquals(2, MyNumberMatchExpandableListAdapter.matchOrderedDigitsCount("03-26", "3-26"));
        assertEquals(3, m.matchUnOrderedDigitsCount("3-9-1", "1-3-9"));
        // 1-1-2 against 1-2-2 gives 2, not 3, so each number is matched at most once: one 1 and
        // one 2.
        assertEquals(2, m.matchUnOrderedDigitsCount("1-1-2", "1-2-2"));
    }

    @Test
    public void resultsKeepOnlyThePickedDatesFiveCellRowsElseShowTheFirebaseCopy() throws Exception {
        // The hidden form fields come before a table of five rows. Only the Lotto 6/42 row may be
        // listed. Ultra Lotto is dated 12/8, Grand Lotto has four cells and Superlotto six, and
        // the Megalotto row is expected to be left out as well.
        String page = "<form><input type=hidden name=a value=1><input type=hidden name=b value=2><input type=hidden name=c value=3></form>"
                + "<table id=cphContainer_cpContent_GridView1><tr><td>Megalotto 6/45</td><td>30-13-40-15-45-43</td><td>12/9/2026</td><td>8,910,000.00</td><td>0</td></tr>"
                + "<tr><td>Lotto 6/42</td><td>06-12-42-32-20-21</td><td>12/9/2026</td><td>6,297,206.52</td><td>0</td></tr>"
                + "<tr><td>Ultra Lotto 6/58</td><td>13-14-48-42-58-03</td><td>12/8/2026</td><td>49,500,000.00</td><td>0</td></tr>"
                + "<tr><td>Grand Lotto 6/55</td><td>31-33-43-38-18-52</td><td>12/9/2026</td><td>29,700,000.00</td></tr>"
                + "<tr><td>Superlotto 6/49</td><td>22-38-26-09-19-17</td><td>12/9/2026</td><td>16,790,652.19</td><td>0</td><td>x</td></tr></table>";
        HttpServer server = page(page, null);
        String url = System.getProperty("lottoph.results.url");
        try {
            start();
            System.setProperty("lottoph.results.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            pickDate(R.id.button_date, 2026, 12, 9);
            ListView list = view(R.id.listView);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Lotto 6/42 December 9, 2026 06 12 42 32 20 21 PHP 6,297,206.52 No Winner ", row(list, 0));

            // No row on the page is dated 10 December, so the list shows the fallback copy: nine
            // rows, the first dated February 14, 2024. The shown date therefore comes from that
            // copy and not from the pick.
            pickDate(R.id.button_date, 2026, 12, 10);
            assertEquals(9, list.getAdapter().getCount());
            assertEquals("Grand Lotto 6/55 February 14, 2024 09 41 24 54 17 36 PHP 29,700,000.00 No Winner ", row(list, 0));
        } finally {
            System.setProperty("lottoph.results.url", url);
            server.stop(0);
        }
    }

    @Test
    public void offlineTheCacheAnswersForADateShownBeforeAndOtherDatesAreEmpty() throws Exception {
        start();
        // Viewed online first, so 9 December's results are cached.
        pickDate(R.id.button_date, 2026, 12, 9);
        network(activity, false);
        // 8 December was never shown, so offline the banner and the empty text appear and the list
        // is hidden.
        pickDate(R.id.button_date, 2026, 12, 8);
        assertEquals(View.VISIBLE, view(R.id.text_offline_mode).getVisibility());
        assertTrue(view(R.id.text_empty).isShown());
        assertFalse(view(R.id.listView).isShown());

        // The cached date answers offline with all thirteen rows.
        pickDate(R.id.button_date, 2026, 12, 9);
        assertTrue(view(R.id.text_offline_mode).isShown());
        ListView list = view(R.id.listView);
        assertTrue(list.isShown());
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Ultra Lotto 6/58 December 9, 2026 02 17 54 57 44 47 PHP 52,470,761.21 No Winner ", row(list, 0));
    }

    @Test
    public void resultsThatAnswerAfterTheAppIsLeftAreDropped() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = page("<form><input type=hidden name=a value=1><input type=hidden name=b value=2><input type=hidden name=c value=3></form>", answer);
        String url = System.getProperty("lottoph.results.url");
        try {
            // Set before the activity is built, unlike the other page tests, so the fetch made
            // during setup reaches this server.
            System.setProperty("lottoph.results.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            Launch.waitFor(1);
            // The activity is destroyed before the reply is released, so the answer arrives after
            // the app is left.
            app.pause().stop().destroy();
            answer.countDown();
            Launch.waitFor(3);
            // The test passes when the late answer causes no failure and the activity stays
            // destroyed.
            assertTrue(app.get().isDestroyed());
        } finally {
            answer.countDown();
            System.setProperty("lottoph.results.url", url);
            server.stop(0);
        }
    }
}
