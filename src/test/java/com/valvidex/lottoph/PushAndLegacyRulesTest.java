/*
 * Drives the running app to check behaviour behind pushes, dates, daily results and statistics.
 * Pushes post a Lotto or Spin notification only when that saved switch is on, while Other always
 * posts. A stored date is shown with its weekday, and the weekday picks the games listed. A
 * daily-results reply that arrives after the screen is left does not pull the user back.
 * Statistics counts only draws inside the picked dates. Tests that change the default locale or
 * the results URL property restore them in finally.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.valvidex.lottoph.data.SingleResultData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PushAndLegacyRulesTest extends AppTest {

    /**
     * Clears all shown notifications first, so the check sees only this push. It returns true only
     * when exactly one notification was posted and it has the requested channel id, so a push held
     * back by a switch gives false.
     */
    private boolean posts(NotificationManager nm, String channel) {
        nm.cancelAll();
        PushAndLegacyJobsTest.push("title", "News", "body", "Text", "channel", channel);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        return posted.size() == 1 && channel.equals(posted.get(0).getChannelId());
    }

    @Test
    public void lottoAndSpinPostOnlyUnderTheirSwitchOtherAlways() throws Exception {
        start();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String c : new String[] {"Lotto", "Spin", "Other"}) assertNotNull(nm.getNotificationChannel(c));
        // Runs both switch pairs, Lotto on with Spin off and then the reverse, so each channel is
        // checked once with its switch on and once with it off.
        for (boolean lotto : new boolean[] {true, false}) {
            navigate(R.id.navigation_notification);
            ((CompoundButton) view(R.id.switchLotto)).setChecked(lotto);
            ((CompoundButton) view(R.id.switchNewSpin)).setChecked(!lotto);
            // Saving from the menu stores both switch states; the posts checks below read the
            // saved states, not the unsaved toggles.
            shadowOf(activity).clickMenuItem(R.id.action_save);
            assertEquals(lotto, posts(nm, "Lotto"));
            assertEquals(!lotto, posts(nm, "Spin"));
            // Other has no switch on this screen, so it must post in both rounds.
            assertTrue(posts(nm, "Other"));
        }
    }

    @Test
    public void theWeekdayOfAMonthFirstDateIsShownAndPicksTheGames() throws Exception {
        start();
        MainApplication app = MainApplication.getInstance();
        // The input is month-day-year, with or without leading zeros (2-29-2024, 01-01-2027). The
        // cases cover a leap day and the first day of a year.
        assertEquals("Friday, 11 December 2026", app.getDateMMDDYYYY("12-11-2026"));
        assertEquals("Thursday, 29 February 2024", app.getDateMMDDYYYY("2-29-2024"));
        assertEquals("Friday, 1 January 2027", app.getDateMMDDYYYY("01-01-2027"));

        network(activity, false);
        // Each row holds the stored date, the expected heading, then the game titles expected in
        // list order. The Sunday row has two titles and the others three, so the list length
        // depends on the weekday.
        String[][] days = {{"12-8-2026", "Tuesday, 8 December 2026", "Super Lotto 6/49", "Lotto 6/42", "6 Digit Lotto"},
                {"12-9-2026", "Wednesday, 9 December 2026", "Grand Lotto 6/55", "Mega Lotto 6/45", "4 Digit Lotto"},
                {"12-13-2026", "Sunday, 13 December 2026", "Ultra Lotto 6/58", "Super Lotto 6/49"}};
        // Kept so finally can put the default locale back even when an assertion fails.
        Locale phone = Locale.getDefault();
        try {
            // The same on a phone set to Filipino.
            for (Locale language : new Locale[] {phone, new Locale("fil", "PH")}) {
                Locale.setDefault(language);
                for (String[] day : days) {
                    SingleResultData d = new SingleResultData();
                    d.date = day[0];
                    // Every game field is filled, so the titles shown can only come from the
                    // weekday and not from which fields hold data.
                    d.ultra_lotto = d.grand_lotto = d.super_lotto = d.mega_lotto = d.lotto_42 = "01-02-03-04-05-06/1,000.00/0";
                    d.digit_six = d.digit_four = "1-2-3-4/1,000.00/0";
                    new DatabaseHandler(activity).addResult(d);
                    // The saved date preference selects which stored day the screen shows. It is
                    // committed before navigating so the screen reads the new value.
                    app.mSharedEditor.putString("date", day[0]).commit();
                    navigate(R.id.navigation_daily_results);
                    assertEquals(day[1], ((TextView) view(R.id.text_date)).getText().toString());
                    // subList(2, ...) skips the date and the heading and leaves only the expected
                    // titles.
                    assertEquals(Arrays.asList(day).subList(2, day.length), PushAndLegacyJobsTest.titles(view(R.id.listView)));
                }
            }
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void dailyResultsThatAnswerAfterTheScreenIsLeftAreDropped() throws Exception {
        // Passed to page with the reply; the latch is released only after the screen has been
        // left, so that the answer comes late.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = page("<table id=cphContainer_cpContent_GridView1><tr><th>Game</th></tr>"
                + "<tr><td>Lotto 6/42</td><td>06-12-42-32-20-21</td><td>12/9/2026</td><td>6,297,206.52</td><td>0</td></tr></table>", answer);
        String url = System.getProperty("lottoph.results.url");
        try {
            start();
            // Points the results fetch at the local server once the activity is up.
            System.setProperty("lottoph.results.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            navigate(R.id.navigation_daily_results);
            ShadowDialog.getLatestDialog().cancel();
            activity.onBackPressed();
            Launch.waitFor(1);
            // Back has been pressed and a second has passed before the reply is let through. The
            // final check shows that the late answer neither reopens daily results nor fails.
            answer.countDown();
            Launch.waitFor(2);
            assertEquals(R.id.navigation_home, activity.navController.getCurrentDestination().getId());
        } finally {
            // Also released here, so the server is not left waiting when the test fails early. A
            // second countDown on a latch already at zero has no effect.
            answer.countDown();
            System.setProperty("lottoph.results.url", url);
            server.stop(0);
        }
    }

    @Test
    public void statisticsCountsOnlyTheDrawsFromTheFromDateToTheToDate() throws Exception {
        start();
        // The dates mix dashes and slashes. The 8 to 9 November range should take only the second
        // and third draws, whose numbers 03-04 and 05-06 are the only balls expected.
        String[][] draws = {{"11-7-2025", "01-02"}, {"11/8/2025", "03-04"}, {"11-9-2025", "05-06"}, {"11/10/2025", "07-08"}};
        for (String[] draw : draws) {
            SingleResultData d = new SingleResultData();
            d.date = draw[0];
            // Same numbers/prize/winners layout as the results rows elsewhere in these tests.
            d.ez2_11 = draw[1] + "/4,000.00/100";
            new DatabaseHandler(activity).addResult(d);
        }
        navigate(R.id.navigation_statistics);
        ((Spinner) view(R.id.spinner1)).setSelection(10);
        pickDate(R.id.button_dateFrom, 2025, 11, 8);
        pickDate(R.id.button_dateTo, 2025, 11, 9);
        tap(R.id.button_search);
        ViewGroup rows = view(R.id.layout_result), balls = view(R.id.layout_balls);
        assertEquals(2, rows.getChildCount());
        String dates = "";
        for (int i = 0; i < rows.getChildCount(); i++) dates += text(rows.getChildAt(i), R.id.text_date) + ";";
        // 11/8/2025 was stored with slashes but must still be shown as a weekday date.
        assertTrue(dates, dates.contains("Saturday, 8 November 2025;"));
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < balls.getChildCount(); i++) {
            numbers.add(((TextView) balls.getChildAt(i).findViewById(R.id.text_ballNumber)).getText().toString());
        }
        // Sorted, because only which balls appear is checked, not their order.
        Collections.sort(numbers);
        assertEquals(Arrays.asList("3", "4", "5", "6"), numbers);
    }
}
