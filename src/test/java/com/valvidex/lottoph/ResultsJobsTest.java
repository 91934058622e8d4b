/*
 * Uses the results screens as a user would and checks what the lists show: the default and picked
 * dates, random picks that keep each game's format and change on refresh, adding and deleting a
 * saved number, and check-ticket match counts. The static helpers below are shared with
 * ResultsRulesTest. add drives the add-number dialog. row, rows and text flatten a row into its
 * TextViews' texts, each followed by a space, which is why expected strings end in a space. icon
 * reads the resource a row image was made from.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.valvidex.lottoph.data.MyNumberData;
import com.valvidex.lottoph.util.CommonUtils;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The results jobs as a user does them: results for a date, lucky picks, my numbers, check ticket. */
public class ResultsJobsTest extends AppTest {

    @Test
    public void showsTheDefaultDateThenThePickedDatesResultsInGameOrder() throws Exception {
        start();
        // Before 22:00 the expected default is yesterday; from 22:00 on it is today. The same
        // cutoff is applied to the clock here.
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) < 22) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Calendar.MONTH counts from zero, hence +1. For 9 December 2026 this builds "12-9-2026"
        // before formatting.
        String expected = CommonUtils.formatDate((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.YEAR));
        assertEquals(expected, ((TextView) view(R.id.button_date)).getText().toString());

        pickDate(R.id.button_date, 2026, 12, 9);
        // A picked date is shown as "Month d, yyyy", unlike the month-day-year text the app
        // stores.
        assertEquals("December 9, 2026", ((TextView) view(R.id.button_date)).getText().toString());
        ListView list = view(R.id.listView);
        // Thirteen rows, one per game.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Ultra Lotto 6/58 December 9, 2026 02 17 54 57 44 47 PHP 52,470,761.21 No Winner ", row(list, 0));
        // Digit games show unpadded digits (0 7 0), while EZ2 and the six-number games show
        // two-digit numbers.
        assertEquals("Suertres Lotto 4PM December 9, 2026 0 7 0 PHP 4,500.00 277 Winners ", row(list, 8));
        assertEquals("EZ2 9PM December 9, 2026 03 26 PHP 4,000.00 432 Winners ", row(list, 12));
        // The Suertres row must use the swertres drawable.
        assertEquals(R.drawable.swertres, icon(list.getAdapter().getView(8, null, list)));
    }

    @Test
    public void luckyPicksDrawThirteenRowsByTheGamesRulesAndRefreshDrawsAgain() throws Exception {
        start();
        menu(R.id.action_lucky_pick);
        assertEquals(R.id.navigation_lucky, activity.navController.getCurrentDestination().getId());
        ListView list = view(R.id.listView);
        String first = rows(list);
        menu(R.id.action_refresh);
        String second = rows(list);
        // Refresh must draw again, so the two passes differ.
        assertNotEquals(first, second);
        for (String rows : new String[] {first, second}) {
            // Each text ends in a space and rows appends '|', so each row ends with " |". The
            // pattern requires six two-digit numbers for the six-number games, six or four single
            // digits for the digit lottos, three single digits for Suertres and two two-digit
            // numbers for EZ2.
            assertTrue(rows, rows.matches("Ultra Lotto 6/58( \\d\\d){6} \\|Grand Lotto 6/55( \\d\\d){6} \\|Super Lotto 6/49( \\d\\d){6} \\|"
                    + "Mega Lotto 6/45( \\d\\d){6} \\|Lotto 6/42( \\d\\d){6} \\|6 Digit Lotto( \\d){6} \\|4 Digit Lotto( \\d){4} \\|"
                    + "Suertres Lotto 11AM( \\d){3} \\|Suertres Lotto 4PM( \\d){3} \\|Suertres Lotto 9PM( \\d){3} \\|"
                    + "EZ2 11AM( \\d\\d){2} \\|EZ2 4PM( \\d\\d){2} \\|EZ2 9PM( \\d\\d){2} \\|"));
        }
        // Row 9 is built on a view first made for row 0 (Ultra Lotto). It must still get the
        // Suertres icon and not keep the recycled row's icon.
        View recycled = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.swertres, icon(list.getAdapter().getView(9, recycled, list)));
    }

    @Test
    public void myNumbersAddsListsUnderTheGameAndDeletes() throws Exception {
        start();
        menu(R.id.action_ticket);
        assertEquals(R.id.navigation_my_numbers, activity.navController.getCurrentDestination().getId());
        // Game index 7 is the group titled Suertres Lotto 11AM, as the next checks show.
        assertTrue(add(this, 7, "3", "9", "1"));
        ExpandableListView list = view(R.id.expandableListView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals("Suertres Lotto 11AM", a.getGroup(7));
        assertEquals(1, a.getChildrenCount(7));
        assertEquals("3 9 1 ", text(a.getChildView(7, 0, true, null, list)));

        // The packed group/child position is turned into a flat index so the click reaches the
        // first child of group 7. Its confirm dialog is answered with the positive button.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(7, 0)), 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Gives the delete time to finish before the children are counted again.
        Launch.waitFor(0.5);
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(7));
    }

    @Test
    public void checkTicketCountsEachSavedNumbersMatchesAgainstTheShownResults() throws Exception {
        start();
        DatabaseHandler db = new DatabaseHandler(activity);
        // The last argument is 1 on the entries shown below with "(Rambol)", which are counted in
        // any order.
        db.addMyNumber(new MyNumberData("6-12-1-2-3-42", "Lotto 6/42", 0));
        db.addMyNumber(new MyNumberData("3-1-9", "Suertres Lotto 11AM", 0));
        db.addMyNumber(new MyNumberData("9-1-3", "Suertres Lotto 11AM", 1));
        db.addMyNumber(new MyNumberData("26-3", "EZ2 9PM", 1));
        pickDate(R.id.button_date, 2026, 12, 9);
        menu(R.id.action_check);
        assertEquals(R.id.navigation_check_ticket, activity.navController.getCurrentDestination().getId());
        ExpandableListView list = view(R.id.expandableListView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(13, a.getGroupCount());
        assertEquals("Lotto 6/42 06 12 42 32 20 21 ", text(a.getGroupView(4, true, null, list)));
        // 6, 12 and 42 appear in both, in different places, so the count is 3.
        assertEquals("6 12 1 2 3 42 Matches found : 3 ", text(a.getChildView(4, 0, false, null, list)));
        assertEquals("3 1 9 Matches found : 1 ", text(a.getChildView(7, 0, false, null, list)));
        assertEquals("9 1 3 Matches found : 3 (Rambol) ", text(a.getChildView(7, 1, true, null, list)));
        // The EZ2 9PM result is 03 26. Counted by place, 26-3 would match nothing; counted as
        // Rambol, both numbers match and the count is 2.
        assertEquals("26 3 Matches found : 2 (Rambol) ", text(a.getChildView(12, 0, true, null, list)));
    }

    /** Opens Add, picks the game, types the numbers and presses OK: true when saved, false on the error dialog. */
    static boolean add(AppTest t, int game, String... numbers) throws Exception {
        // Opens the add dialog from the menu; the latest dialog is taken as that dialog.
        shadowOf(t.activity).clickMenuItem(R.id.action_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(game);
        // Gives the game selection time to take effect before the fields are filled.
        Launch.waitFor(0.2);
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6};
        // Only as many fields as there are numbers are filled; the rest stay as they were.
        for (int i = 0; i < numbers.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(numbers[i]);
        }
        dialog.findViewById(R.id.button_ok).performClick();
        Launch.waitFor(0.2);
        Dialog error = ShadowDialog.getLatestDialog();
        // When no newer dialog appeared there was no error dialog. The entry counts as saved only
        // if the add dialog closed.
        if (error == dialog) {
            return !dialog.isShowing();
        }
        // The error dialog is closed and the add dialog must still be open. It is then cancelled,
        // so the next call starts from the menu with no dialog left over.
        assertEquals("Please check your numbers and try again.", ((TextView) error.findViewById(R.id.text_message)).getText().toString());
        error.findViewById(R.id.button_okay).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_cancel).performClick();
        return false;
    }

    static String row(ListView list, int i) {
        return text(list.getAdapter().getView(i, null, list));
    }

    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(row(list, i)).append('|');
        }
        return s.toString();
    }

    /**
     * Depth-first over the view tree. A TextView adds its text and a space, a ViewGroup adds its
     * children's texts in order, and any other view adds nothing.
     */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test in the loop condition makes a plain View end the loop at once and
        // return "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }
}
