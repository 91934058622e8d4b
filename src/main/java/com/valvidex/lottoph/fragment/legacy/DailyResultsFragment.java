/*
 * Shows one day's lottery results. When the phone is online, a background task downloads a results
 * web page with Jsoup, keeps only the rows of the newest draw date and fills the list; when
 * offline, the last fetched day is reloaded from the local database. getDailyResults picks the
 * path. parseResults and onPostExecute fill the shared fields data, listAPIData, tempResultDate
 * and strDayOfTheWeek, and displayResult turns data into list rows grouped by weekday. The flags
 * isResultDisplay and isResultFound gate saving to the database and the number-check action.
 */
package com.valvidex.lottoph.fragment.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.DatabaseHandler;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.config.Config;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.ResultsAdapter;
import com.valvidex.lottoph.data.AddAPIData;
import com.valvidex.lottoph.data.ItemData;
import com.valvidex.lottoph.data.SingleResultData;
import com.valvidex.lottoph.fragment.MyNumberMatch;
import com.valvidex.lottoph.service.OnServiceListener;
import com.valvidex.lottoph.service.Service;
import com.valvidex.lottoph.service.ServiceAction;
import com.valvidex.lottoph.service.ServiceResponse;
import com.valvidex.lottoph.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DailyResultsFragment extends Fragment implements OnServiceListener {

    /**
     * English weekday name such as "Monday" that displayResult switches on; both loading paths set
     * it before they call displayResult.
     */
    private String strDayOfTheWeek;

    private MainApplication mMain = null;
    private MainActivity mMainActivity;


    private TextView textDate;
    private ListView listView;

    /**
     * Rows behind the adapter. displayResult clears and refills this same list in place, so the
     * adapter built on it stays current, and actionCheck hands the whole list to MyNumberMatch.
     */
    private ArrayList<ItemData> listItemData;
    private ResultsAdapter adapter;
    private View rootView;
    private DatabaseHandler databaseHandler;
    /**
     * Result of the day shown, either parsed from the page or read from the database. Each game
     * field holds "combination/jackpot/winners" or stays null when that game had no row; status
     * 1000 marks it as displayable.
     */
    private SingleResultData data;
    /**
     * True only after an online fetch found rows; it lets displayResult and the save action write
     * data to the database.
     */
    private boolean isResultDisplay = false;
    /**
     * True when displayResult built rows for a displayable result; the check action refuses to run
     * without it.
     */
    private boolean isResultFound = false;
    /**
     * Draw date of the first table row, in the page's "/" form; rows with any other date are not
     * taken.
     */
    private String tempResultDate = "";

    /**
     * Raw table rows, each a map with the keys lotto_game, combinations, draw_date, jackpot and
     * winners.
     */
    private List<HashMap<String, String>> arraylist;
    /**
     * One game key and value per row kept from the newest date. onPostExecute treats null or empty
     * as "no result".
     */
    private List<AddAPIData> listAPIData = null;
    /**
     * Draw date of the row the parseResults loop is looking at.
     */
    private String result_date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_daily_results, container, false);
        mMainActivity = MainActivity.getInstance();
        mMain = MainApplication.getInstance();
        // Records on the activity that the daily results screen is the current one.
        mMainActivity.mFragmentLocation = FragmentLocation.DailyResults;


        textDate = (TextView) rootView.findViewById(R.id.text_date);
        listView = (ListView) rootView.findViewById(R.id.listView);

        listItemData = new ArrayList<ItemData>();
        // The adapter keeps a reference to listItemData, so later changes only need
        // notifyDataSetChanged.
        adapter = new ResultsAdapter(getActivity(), listItemData);
        listView.setAdapter(adapter);

        databaseHandler = new DatabaseHandler(getActivity());

        // Needs rootView, textDate, listView, the adapter and databaseHandler, so it has to stay
        // after they are set above.
        getDailyResults();

        // Makes the menu reach onOptionsItemSelected for the check, refresh and save items.
        setHasOptionsMenu(true);


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Loads the day's results: online it starts ParseLottoResult, offline it reads the last
     * fetched day back from the database and shows it at once.
     */
    private void getDailyResults() {
        if (mMain.checkConnection(getActivity())) {
            rootView.findViewById(R.id.text_offline_mode).setVisibility(View.GONE);
            // Cleared so a fetch that fails does not trigger the automatic save in displayResult,
            // nor show the rows of an earlier fetch. ParseLottoResult sets them again only when
            // rows are found.
            isResultDisplay = false;
            listAPIData = null;
            // The dialog stays up until onPostExecute or displayResult dismisses it; the task's
            // error handler also checks whether it is still showing.
            CommonUtils.showLoadingDialog(getActivity(), getString(R.string.please_wait), true);
            new ParseLottoResult().execute();
        } else {
            CommonUtils.showLoadingDialog(getActivity(), getString(R.string.please_wait), false);
            // The "date" key holds the last fetched draw date in month-day-year order joined by
            // "-", written by onPostExecute; "3-15-2024" splits into month 3, day 15 and year
            // 2024.
            String lastDateFetch = mMain.mSharedPref.getString("date", "0-0-0000");

            data = databaseHandler.getResults(lastDateFetch);
            String[] temp = lastDateFetch.split("-");
            int month = Integer.parseInt(temp[0]);
            int day = Integer.parseInt(temp[1]);
            int year = Integer.parseInt(temp[2]);

            if (data != null) {
                // The Date constructor counts years from 1900 and months from 0, so month 3 and
                // year 2000 become Date(100, 2, day).
                strDayOfTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(year - 1900, month - 1, day));
                // month_names is indexed from 0, so month 1 picks the first name.
                textDate.setText(strDayOfTheWeek + ", " + day + " " + getResources().getStringArray(R.array.month_names)[month - 1] + " " + year);
                // Forces the displayable status so displayResult builds rows from the stored
                // values.
                data.status = 1000;
                displayResult();
            } else {
                CommonUtils.dismiss();
                // No saved day: the empty view replaces the list, and the check action stays
                // blocked.
                isResultFound = false;
                rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // The offline banner shows on both offline outcomes, found or not.
            rootView.findViewById(R.id.text_offline_mode).setVisibility(View.VISIBLE);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Opens the number matcher only when the list holds rows.
        if (itemId == R.id.action_check) {
            if (isResultFound) {
                actionCheck();
            } else {
                Toast.makeText(getActivity(), "No results found!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Refresh repeats the whole load, choosing online or offline again.
        if (itemId == R.id.action_refresh) {
            getDailyResults();
            return true;
        }
        // Saving works only after an online fetch. isExistDateResult on data.date stops a second
        // row for the same draw date, and addResult returning -1 counts as a failure.
        if (itemId == R.id.action_save) {
            if (isResultDisplay) {
                if (!databaseHandler.isExistDateResult(data.date)) {
                    if (databaseHandler.addResult(data) != -1) {
                        Toast.makeText(getActivity(), "Saved", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Failed to saved lotto results.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Lotto results already exist.", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Service callback. ActionNone is ignored, a response without data shows an error dialog for
     * its code, and a completed ActionAddResult redraws the list from data.
     */
    @Override
    public void onCompleted(Service service, ServiceResponse response) {

        if (response.getAction() == ServiceAction.ActionNone)
            return;

        if (response.getData() == null) {
            CommonUtils.dismiss();
            mMain.showDialogError(getActivity(), response.getCode());
        } else {
            if (response.getAction() == ServiceAction.ActionAddResult) {
                CommonUtils.dismiss();
                displayResult();
            }
        }

    }

    /**
     * Sends the current rows under the "result" extra; an ArrayList goes through the Serializable
     * overload of putExtra.
     */
    private void actionCheck() {
        Intent intent = new Intent(getActivity(), MyNumberMatch.class);
        intent.putExtra("result", listItemData);
        startActivity(intent);
    }


    /**
     * Runs on the background thread inside doInBackground, and writes fields that onPostExecute
     * later reads on the main thread.
     */
    private void parseResults(Document doc) {
        arraylist = new ArrayList<HashMap<String, String>>();
        Elements table = doc.select("table#cphContainer_cpContent_GridView1");
        for (Element element : table) {
            // The selector tr:gt(0) skips the row at index 0, the header.
            Elements rows = element.select("tr:gt(0)");
            for (Element row : rows) {
                HashMap<String, String> map = new HashMap<String, String>();
                Elements cols = row.select("td");

                // Rows that do not have exactly five cells are skipped, so the indexes 0 to 4
                // below always exist.
                if (cols.size() != 5) {
                    continue;
                }
                map.put("lotto_game", cols.get(0).text());
                map.put("combinations", cols.get(1).text());
                map.put("draw_date", cols.get(2).text());
                map.put("jackpot", cols.get(3).text());
                map.put("winners", cols.get(4).text());
                arraylist.add(map);
            }
        }

        String name = "";
        listAPIData = new ArrayList<AddAPIData>();
        // A new object, so no game value from an earlier fetch carries over; status stays unset
        // until onPostExecute marks it 1000.
        data = new SingleResultData();
        // Only the rows of the most recent draw date (first row) are taken
        for (int y = 0; y < arraylist.size(); y++) {
            HashMap<String, String> item = arraylist.get(y);
            result_date = item.get("draw_date");
            if (y == 0) {
                tempResultDate = item.get("draw_date");
            }
            // The loop stops at the first row whose date differs. With dates A, A, B, A, only the
            // first two rows are read.
            if (tempResultDate.equals(result_date)) {
                // Joined with "/" so displayResult can split it into three parts: combination
                // "1-2-3-4-5-6", jackpot "5,000,000.00" and winners "0" give
                // "1-2-3-4-5-6/5,000,000.00/0".
                String lotto_value = item.get("combinations") + "/" + item.get("jackpot") + "/" + item.get("winners");
                // Game names must match exactly, except Grand Lotto, which only needs to contain
                // that text.
                if (item.get("lotto_game").equals("Ultra Lotto 6/58")) {
                    name = "ultra_lotto";
                    data.ultra_lotto = lotto_value;
                } else if (item.get("lotto_game").contains("Grand Lotto")) {
                    name = "grand_lotto";
                    data.grand_lotto = lotto_value;
                } else if (item.get("lotto_game").equals("Superlotto 6/49")) {
                    name = "super_lotto";
                    data.super_lotto = lotto_value;
                } else if (item.get("lotto_game").equals("Megalotto 6/45")) {
                    name = "mega_lotto";
                    data.mega_lotto = lotto_value;
                } else if (item.get("lotto_game").equals("Lotto 6/42")) {
                    name = "lotto_42";
                    data.lotto_42 = lotto_value;
                } else if (item.get("lotto_game").equals("6Digit")) {
                    name = "digit_six";
                    data.digit_six = lotto_value;
                } else if (item.get("lotto_game").equals("4Digit")) {
                    name = "digit_four";
                    data.digit_four = lotto_value;
                } else if (item.get("lotto_game").equals("Suertres Lotto 11AM")) {
                    data.swertes_lotto_11 = lotto_value;
                    name = "swertes_lotto_11";
                } else if (item.get("lotto_game").equals("Suertres Lotto 4PM")) {
                    data.swertes_lotto_4 = lotto_value;
                    name = "swertes_lotto_4";
                } else if (item.get("lotto_game").equals("Suertres Lotto 9PM")) {
                    data.swertes_lotto_9 = lotto_value;
                    name = "swertes_lotto_9";
                } else if (item.get("lotto_game").equals("EZ2 Lotto 11AM")) {
                    name = "ez2_11";
                    data.ez2_11 = lotto_value;
                } else if (item.get("lotto_game").equals("EZ2 Lotto 4PM")) {
                    name = "ez2_4";
                    data.ez2_4 = lotto_value;
                } else if (item.get("lotto_game").equals("EZ2 Lotto 9PM")) {
                    name = "ez2_9";
                    data.ez2_9 = lotto_value;
                } else {
                    // An unknown game sets no field on data, but the row is still added below with
                    // an empty name.
                    name = "";
                }

                // One entry per kept row, named or not, so a page with only unknown games still
                // counts as a result.
                listAPIData.add(new AddAPIData(name, lotto_value));

            } else {
                break;
            }
        }
    }

    /**
     * Builds the list rows from data. After an online fetch it also saves data to the database,
     * with the same steps as the save menu action.
     */
    private void displayResult() {
        listItemData.clear();
        // Both loading paths set status 1000 before they call this; any other status shows the
        // empty view.
        if (data.status == 1000) {
            rootView.findViewById(R.id.text_empty).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);


            // strDayOfTheWeek must be set before this runs, which both loading paths do. A null
            // value would throw at the switch. Both paths name the day in English, whatever the
            // phone's language, so that a case matches.
            switch (strDayOfTheWeek) {
                // Each weekday case adds only the games named in it, in this order; a game value
                // present for another weekday's set is not shown.
                case "Monday":
                    if (data.grand_lotto != null) {
                        String[] temp = data.grand_lotto.split("/");
                        listItemData.add(new ItemData("Grand Lotto 6/55", temp[0], temp[1], temp[2]));
                    }
                    if (data.mega_lotto != null) {
                        String[] temp = data.mega_lotto.split("/");
                        listItemData.add(new ItemData("Mega Lotto 6/45", temp[0], temp[1], temp[2]));
                    }
                    if (data.digit_four != null) {
                        String[] temp = data.digit_four.split("/");
                        listItemData.add(new ItemData("4 Digit Lotto", temp[0], temp[1], temp[2]));
                    }
                    break;
                case "Tuesday":
                    if (data.super_lotto != null) {
                        String[] temp = data.super_lotto.split("/");
                        listItemData.add(new ItemData("Super Lotto 6/49", temp[0], temp[1], temp[2]));
                    }
                    if (data.lotto_42 != null) {
                        String[] temp = data.lotto_42.split("/");
                        listItemData.add(new ItemData("Lotto 6/42", temp[0], temp[1], temp[2]));
                    }
                    if (data.digit_six != null) {
                        String[] temp = data.digit_six.split("/");
                        listItemData.add(new ItemData("6 Digit Lotto", temp[0], temp[1], temp[2]));
                    }
                    break;
                case "Wednesday":
                    if (data.grand_lotto != null) {
                        String[] temp = data.grand_lotto.split("/");
                        listItemData.add(new ItemData("Grand Lotto 6/55", temp[0], temp[1], temp[2]));
                    }
                    if (data.mega_lotto != null) {
                        String[] temp = data.mega_lotto.split("/");
                        listItemData.add(new ItemData("Mega Lotto 6/45", temp[0], temp[1], temp[2]));
                    }
                    if (data.digit_four != null) {
                        String[] temp = data.digit_four.split("/");
                        listItemData.add(new ItemData("4 Digit Lotto", temp[0], temp[1], temp[2]));
                    }
                    break;
                case "Thursday":
                    if (data.super_lotto != null) {
                        String[] temp = data.super_lotto.split("/");
                        listItemData.add(new ItemData("Super Lotto 6/49", temp[0], temp[1], temp[2]));
                    }
                    if (data.lotto_42 != null) {
                        String[] temp = data.lotto_42.split("/");
                        listItemData.add(new ItemData("Lotto 6/42", temp[0], temp[1], temp[2]));
                    }
                    if (data.digit_six != null) {
                        String[] temp = data.digit_six.split("/");
                        listItemData.add(new ItemData("6 Digit Lotto", temp[0], temp[1], temp[2]));
                    }
                    break;
                case "Friday":
                    if (data.ultra_lotto != null) {
                        String[] temp = data.ultra_lotto.split("/");
                        listItemData.add(new ItemData("Ultra Lotto 6/58", temp[0], temp[1], temp[2]));
                    }
                    if (data.mega_lotto != null) {
                        String[] temp = data.mega_lotto.split("/");
                        listItemData.add(new ItemData("Mega Lotto 6/45", temp[0], temp[1], temp[2]));
                    }
                    if (data.digit_four != null) {
                        String[] temp = data.digit_four.split("/");
                        listItemData.add(new ItemData("4 Digit Lotto", temp[0], temp[1], temp[2]));
                    }
                    break;
                case "Saturday":
                    if (data.grand_lotto != null) {
                        String[] temp = data.grand_lotto.split("/");
                        listItemData.add(new ItemData("Grand Lotto 6/55", temp[0], temp[1], temp[2]));
                    }
                    if (data.lotto_42 != null) {
                        String[] temp = data.lotto_42.split("/");
                        listItemData.add(new ItemData("Lotto 6/42", temp[0], temp[1], temp[2]));
                    }
                    if (data.digit_six != null) {
                        String[] temp = data.digit_six.split("/");
                        listItemData.add(new ItemData("6 Digit Lotto", temp[0], temp[1], temp[2]));
                    }
                    break;
                case "Sunday":
                    if (data.ultra_lotto != null) {
                        String[] temp = data.ultra_lotto.split("/");
                        listItemData.add(new ItemData("Ultra Lotto 6/58", temp[0], temp[1], temp[2]));
                    }
                    if (data.super_lotto != null) {
                        String[] temp = data.super_lotto.split("/");
                        listItemData.add(new ItemData("Super Lotto 6/49", temp[0], temp[1], temp[2]));
                    }
                    break;
            }
            // The Suertres and EZ2 draws are added after the weekday games on every day when their
            // values exist.
            if (data.swertes_lotto_11 != null) {
                String[] temp = data.swertes_lotto_11.split("/");
                listItemData.add(new ItemData("Suertres Lotto 11AM", temp[0], temp[1], temp[2]));
            }
            if (data.swertes_lotto_4 != null) {
                String[] temp = data.swertes_lotto_4.split("/");
                listItemData.add(new ItemData("Suertres Lotto 4PM", temp[0], temp[1], temp[2]));
            }
            if (data.swertes_lotto_9 != null) {
                String[] temp = data.swertes_lotto_9.split("/");
                listItemData.add(new ItemData("Suertres Lotto 9PM", temp[0], temp[1], temp[2]));
            }

            if (data.ez2_11 != null) {
                String[] temp = data.ez2_11.split("/");
                listItemData.add(new ItemData("EZ2 11AM", temp[0], temp[1], temp[2]));
            }
            if (data.ez2_4 != null) {
                String[] temp = data.ez2_4.split("/");
                listItemData.add(new ItemData("EZ2 4PM", temp[0], temp[1], temp[2]));
            }
            if (data.ez2_9 != null) {
                String[] temp = data.ez2_9.split("/");
                listItemData.add(new ItemData("EZ2 9PM", temp[0], temp[1], temp[2]));
            }


            // Returns to the top so a refreshed list starts at its first row.
            listView.smoothScrollToPosition(0);
            isResultFound = true;
        } else {
            isResultFound = false;
            rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Runs on both branches, so a cleared list is redrawn as empty too.
        adapter.notifyDataSetChanged();

        // Closes the dialog for either path that reached this method.
        CommonUtils.dismiss();

        // After an online fetch the result is saved right away, unless a row for data.date already
        // exists.
        if (isResultDisplay) {
            if (!databaseHandler.isExistDateResult(data.date)) {
                if (databaseHandler.addResult(data) != -1) {
                    Toast.makeText(getActivity(), "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Failed to saved lotto results.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Lotto results already exist.", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Downloads and parses the page off the main thread, then updates the views on the main
     * thread. Results travel through the fragment's fields rather than the returned Document.
     */
    private class ParseLottoResult extends AsyncTask<Void, Document, Document> {

        protected Document doInBackground(Void... params) {
            Connection.Response response = null;
            try {
                // The page address comes from the system property lottoph.results.url when set,
                // otherwise from Config.LOTTO_SERVER; redirects are followed.
                response = Jsoup.connect(System.getProperty("lottoph.results.url", Config.LOTTO_SERVER))
                        .method(Connection.Method.GET)
                        .followRedirects(true)
                        .execute();
                // A non-200 response leaves listAPIData cleared, as getDailyResults left it, so
                // onPostExecute shows the empty view.
                if (response.statusCode() == 200) {
                    Document doc = response.parse();
                    parseResults(doc);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception, a new task is started only while the loading dialog still
                // shows. This task still returns null, and its onPostExecute runs as usual.
                if (CommonUtils.isProgressShowing()) {
                    new ParseLottoResult().execute();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Document doc) {
            super.onPostExecute(doc);
            // A screen left before the page answered has no activity or resources to show it with.
            if (getActivity() == null) {
                return;
            }
            // A non-empty list means at least one row of the newest draw date was parsed.
            if (listAPIData != null && listAPIData.size() > 0) {
                // The stored date keeps the page's month-first order, with "/" replaced by "-". The
                // next offline load reads this same value from preferences.
                data.date = tempResultDate.replace("/", "-");

                // The page date is split month first: "3/15/2024" gives month 3, day 15, year 2024.
                String[] temp = tempResultDate.split("/");
                int month = Integer.parseInt(temp[0]);
                int day = Integer.parseInt(temp[1]);
                int year = Integer.parseInt(temp[2]);

                // The Date constructor counts years from 1900 and months from 0, so the parsed
                // numbers are shifted before the weekday is formatted.
                strDayOfTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(year - 1900, month - 1, day));
                // Marks data as displayable for displayResult.
                data.status = 1000;
                textDate.setText(strDayOfTheWeek + ", " + day + " " + getResources().getStringArray(R.array.month_names)[month - 1] + " " + year);

                CommonUtils.dismiss();

                // Must be set before displayResult, which saves to the database only when this
                // flag is true.
                isResultDisplay = true;

                // commit writes the preference before returning, so a later offline load finds
                // this same date.
                mMain.mSharedEditor.putString("date", data.date).commit();

                displayResult();
            } else {
                // No rows of a draw date: the list is hidden and the check action stays blocked.
                isResultFound = false;
                rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                CommonUtils.dismiss();
            }
        }
    }



}
