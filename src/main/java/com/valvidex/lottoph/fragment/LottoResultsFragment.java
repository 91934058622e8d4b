/*
 * Shows one day's lottery draw results in a list. The day comes from a date picker, and the
 * results are fetched online or, when offline, read from a local database. Online, one background
 * task posts to the results server and passes the page to a second task. That task replays the
 * page's hidden fields as a search for the chosen day, and parseResults keeps only rows for that
 * day and fills the shared SingleResultData, which displayResult turns into list items and caches
 * locally. A failed parse restarts the fetch, then falls back to a remote database node; the date
 * fields must be set, by getCurrentDate or the picker, before any fetch, since every path reads
 * them.
 */
package com.valvidex.lottoph.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.valvidex.lottoph.util.CommonUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Connection.Method;
import org.jsoup.Connection.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LottoResultsFragment extends Fragment {

    private static final String TAG = "LottoResultsFragment";

    private View rootView;
    private MainActivity mMainActivity;
    private MainApplication mMain = null;
    private DatePickerDialog datePicker = null;
    /**
     * Chosen date; mMonth is 1-based (January is 1), unlike Calendar and DatePicker, so it is
     * shifted by one when moving to or from them.
     */
    private int mYear, mMonth, mDay;
    private Button buttonDate;
    private String result_date = "";
    private String strCurrentDate = "";
    /**
     * Output of CommonUtils.formatDate for the chosen date; it is shown on the button, its first
     * space-separated word is posted as the month, and parsed rows are matched against it ignoring
     * case.
     */
    private String strDateFormatted = "";

    /**
     * One entry per kept row of the chosen day; parseResults only checks whether it is empty.
     */
    private ArrayList<AddAPIData> listAPIData = null;
    private ListView listView;

    private SpinKitView spin_kit;

    /**
     * Rows from the results table that matched the chosen day, keyed by column name.
     */
    private ArrayList<HashMap<String, String>> arraylist;

    private ResultsAdapter adapter;

    private DatabaseHandler databaseHandler;
    private ArrayList<ItemData> listItemData;
    /**
     * Result currently shown, replaced by each source (page, local database, remote node); status
     * 1000 marks it as displayable.
     */
    private SingleResultData data;
    private TextView textEmpty;

    /**
     * Date-button clicks since the last interstitial attempt.
     */
    private int count = 0;

    private InterstitialAd mInterstitialAd;
    /**
     * Set on the first interstitial attempt and not cleared in this code, so the picker path shows
     * the ad at most once per fragment instance.
     */
    private boolean isInterstialLoaded = false;
    /**
     * Whether the list holds a result; the check-ticket menu action requires it.
     */
    private boolean isResultFound = false;
    /**
     * Keeps a second date dialog from opening while one is up; cleared on dismiss.
     */
    private boolean isShowing = false;
    /**
     * True when data came from the results page or the remote node rather than local storage; it
     * enables both manual and automatic saving.
     */
    private boolean isResultDisplay = false;
    /**
     * Retries after a failed parse; not reset in this code, so the fragment retries at most twice
     * in its lifetime.
     */
    private int countResultCall = 0;
    private String strMonth;
    private boolean isFromDatabase = false;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {


        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        mMainActivity = MainActivity.getInstance();
        mMain = MainApplication.getInstance();

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the interstitial asynchronously; until onAdLoaded runs, mInterstitialAd stays null
        // and the picker only logs instead of showing it.
        InterstitialAd.load(getActivity(), getString(R.string.interstial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Leaves the reference null so a later show attempt only logs.
                mInterstitialAd = null;

            }
        });

        mMainActivity.mFragmentLocation = FragmentLocation.SearchResults;

        this.listView = rootView.findViewById(R.id.listView);
        this.spin_kit = rootView.findViewById(R.id.spin_kit);
        this.buttonDate = rootView.findViewById(R.id.button_date);
        this.textEmpty = rootView.findViewById(R.id.text_empty);

        this.listItemData = new ArrayList<>();
        // The adapter keeps this very list, so displayResult clears and refills it in place and
        // then notifies the adapter.
        this.adapter = new ResultsAdapter(getActivity(), listItemData);
        this.listView.setAdapter(adapter);

        // getCurrentDate also sets mYear, mMonth, mDay and strDateFormatted, which getDailyResults
        // and the fetch tasks read, so it has to run first.
        buttonDate.setText(getCurrentDate());

        databaseHandler = new DatabaseHandler(getActivity());

        getDailyResults();

        // Without this the fragment's menu items would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Each click counts toward the interstitial shown from the date listener.
        buttonDate.setOnClickListener(view1 -> {
            count++;
            showDialogDate();
        });
        return rootView;
    }


    /**
     * Fallback used when the page yields no rows for the day: reads the lotto_results node once
     * and shows it only if present and its is_open flag is set; a cancelled read changes nothing,
     * leaving the empty view in place.
     */
    private void initLottoReference() {
        mMainActivity
                .database
                .child("lotto_results")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        SingleResultData lotto = dataSnapshot.getValue(SingleResultData.class);
                        if (lotto != null && lotto.is_open) {
                            isFromDatabase = true;
                            data = lotto;
                            // Marks the result displayable, and with isResultDisplay true lets
                            // displayResult store it locally if its date is new.
                            data.status = 1000;
                            isResultDisplay = true;
                            displayResult();
                        } else {
                            isFromDatabase = false;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Sets the default day into the date fields and returns its formatted text, or an empty string
     * if formatting throws ParseException.
     */
    public String getCurrentDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Before 22:00 local time the default date is the previous day's; from 22:00 on it is
            // today.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 22) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            // Calendar.MONTH is 0-based; the stored month is 1-based.
            mMonth = mMonth + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Builds month-day-year with no zero padding, e.g. month 3, day 7, year Y gives 3-7-Y,
            // the form CommonUtils.formatDate is given.
            strCurrentDate = mMonth + "-" + mDay + "-" + mYear;
            strDateFormatted = CommonUtils.formatDate(strCurrentDate);
            return strDateFormatted;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void showDialogDate() {
        if (!isShowing) {
            isShowing = true;
            // The dialog takes a 0-based month, hence mMonth - 1; it opens on the currently chosen
            // date.
            datePicker = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth - 1, mDay);
            // Future days cannot be picked; the lower bound is a fixed epoch-millisecond value.
            datePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePicker.getDatePicker().setMinDate(1262275200000L);
            datePicker.setCanceledOnTouchOutside(false);
            datePicker.setOnDismissListener(dialogInterface -> {
                isShowing = false;
            });
            datePicker.show();
        }
    }

    /**
     * Runs when a date is confirmed: maybe shows the interstitial, stores the new date, updates
     * the button and reloads.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            (view, year, month, dayOfMonth) -> {
                // count counts clicks, not confirmed dates: click, cancel, click gives 2, so the
                // next confirmed date tries the ad and resets count to 0.
                if (count >= 2) {
                    count = 0;
                    if (!isInterstialLoaded) {
                        isInterstialLoaded = true;
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                }
                try {
                    mYear = year;
                    // The picker reports a 0-based month; it is stored 1-based.
                    mMonth = month + 1;
                    mDay = dayOfMonth;
                    strCurrentDate = mMonth + "-" + mDay + "-" + mYear;


                    strDateFormatted = CommonUtils.formatDate(strCurrentDate);
                    buttonDate.setText(strDateFormatted);
                    getDailyResults();
                } catch (ArrayIndexOutOfBoundsException | ParseException e) {

                    e.printStackTrace();

                }

            };


    /**
     * Starts a load for the chosen date. Online it begins the two-step page fetch; offline it
     * reads the local database by a month/day/year key such as 3/7/Y, and shows the offline banner
     * whether or not a result was stored.
     */
    private void getDailyResults() {
        spin_kit.setVisibility(View.VISIBLE);


        if (mMain.checkConnection(getActivity())) {
            // Cleared until a fresh online result arrives, so the save action is refused while
            // loading.
            isResultDisplay = false;
            rootView.findViewById(R.id.text_offline_mode).setVisibility(View.GONE);
            new ParseLottoResult().execute();


        } else {

            String resultDate = mMonth + "/" + mDay + "/" + mYear;
            data = databaseHandler.getResults(resultDate);
            if (data != null) {
                // Marks the stored result displayable; isResultDisplay is left as it was.
                data.status = 1000;
                displayResult();
            } else {

                spin_kit.setVisibility(View.GONE);
                isResultFound = false;
                rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.text_offline_mode).setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Handles the menu; the lucky-pick and ticket branches navigate and then return the superclass
     * result, while the other matched items report the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_check) {
            // Passes the current list items to the ticket checker only when a result is shown.
            if (isResultFound) {
                actionCheck();
            } else {
                Toast.makeText(getActivity(), "No results found!", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == R.id.action_lucky_pick) {
            mMainActivity.navController.navigate(R.id.action_navigation_home_to_navigation_lucky);
        } else if (itemId == R.id.action_ticket) {
            mMainActivity.navController.navigate(R.id.action_navigation_home_to_navigation_my_numbers);
        } else if (itemId == R.id.action_refresh) {
            getDailyResults();
            return true;
        } else if (itemId == R.id.action_save) {
            // Saving is offered only for a result from the page or remote node; a date already
            // stored is reported rather than overwritten, and addResult returning -1 means the
            // insert failed.
            if(isResultDisplay) {
            databaseHandler = new DatabaseHandler(getActivity());
            if (!databaseHandler.isExistDateResult(data.date)) {
                if (databaseHandler.addResult(data) != -1) {
                    Toast.makeText(getActivity(), "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Failed to saved lotto results.", Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(getActivity(), "Lotto results already exist.", Toast.LENGTH_SHORT).show();

            }
        }
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Hands the shown list items to the check-ticket screen under the key result.
     */
    private void actionCheck() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", listItemData);
        mMainActivity.navController.navigate(R.id.action_navigation_home_to_navigation_check_ticket, bundle);
    }


    /**
     * First step of the online fetch: POSTs to the results URL, which a lottoph.results.url system
     * property can override, to get the page whose hidden fields and cookies the next step reuses.
     */
    private class ParseLottoResult extends AsyncTask<Void, Response, Response> {

        @Override
        protected Response doInBackground(Void... voids) {
            try {
                String url = System.getProperty("lottoph.results.url", Config.LOTTO_SERVER);

                Response keywordResult = Jsoup.connect(url).method(Method.POST).execute();
                // Only a 200 response is passed on; any other status or an exception gives null.
                if (keywordResult != null) {
                    if (keywordResult.statusCode() == 200) {
                        return keywordResult;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("test", "here ParseLottoResult response error" + e.getMessage());
            }
            return null;

        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            // A null response shows a maintenance message and ends the load, with no retry or
            // remote fallback.
            if (result != null) {
                new LoadResultAsync(result).execute();
            } else {
                isResultFound = false;
                spin_kit.setVisibility(View.GONE);

                textEmpty.setText("Ongoing maintenance\n Please try again later.");
                textEmpty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Second step: replays the first page as a date search and returns the parsed result page, or
     * null on any failure.
     */
    private class LoadResultAsync extends AsyncTask<Void, Document, Document> {
        Response response;

        public LoadResultAsync(Response keywordResult) {
            this.response = keywordResult;
        }

        @Override
        protected Document doInBackground(Void... voids) {
            try {

                Document doc = response.parse();


                Map<String, String> formData = new HashMap<>();

                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();

                Elements elements = doc.select("input[type=hidden]");

                // Collect the hidden ASP.NET form fields to post back with the search
                for (Element element : elements) {
                    keys.add(element.attr("name"));
                    values.add(element.attr("value"));
                    formData.put(element.attr("name"), element.attr("value"));
                }
                // The posted month is the first space-separated word of the formatted date.
                strMonth = strDateFormatted.split(" ")[0];

                // Start and end of the search range are both the chosen day, and the game selector
                // is sent as 0. Only the first three hidden fields are sent, in page order; a page
                // with fewer than three throws, which is caught and gives null. The first
                // response's cookies carry the session, and in jsoup maxBodySize(0) and timeout(0)
                // remove the size and time limits.
                Response searchResponse = Jsoup.connect(System.getProperty("lottoph.results.url", Config.LOTTO_SERVER)).

                        data("__EVENTTARGET", "")
                        .data("__EVENTARGUMENT", "")
                        .data(keys.get(0), values.get(0))
                        .data(keys.get(1), values.get(1))
                        .data(keys.get(2), values.get(2))
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlStartMonth", strMonth)
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlStartDate", String.valueOf(mDay))
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlStartYear", String.valueOf(mYear))
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlEndMonth", strMonth)
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlEndDay", String.valueOf(mDay))
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlEndYear", String.valueOf(mYear))
                        .data("ctl00$ctl00$cphContainer$cpContent$ddlSelectGame", "0")
                        .data("ctl00$ctl00$cphContainer$cpContent$btnSearch", "Search Lotto").cookies(response.cookies())
                        .maxBodySize(0).timeout(0).method(Connection.Method.POST).execute();

                // Only a 200 response is parsed; otherwise null is returned.
                if (searchResponse != null) {
                    if (searchResponse.statusCode() == 200) {
                        return searchResponse.parse();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;

        }


        @Override
        protected void onPostExecute(Document result) {
            super.onPostExecute(result);
            // A screen left before the page answered has no activity to show or save it with.
            if (getActivity() == null) {
                return;
            }
            try {
                // A null document makes parseResults throw, which lands in the retry path below.
                parseResults(result);
            } catch (Exception e) {
                e.printStackTrace();
                // Retries by restarting the whole load: countResultCall starts at 0, so the first
                // and second failures each retry and the third falls back to the remote node and
                // shows the empty view, three page attempts in all.
                if (countResultCall < 2) {
                    countResultCall++;
                    getDailyResults();
                } else {
                    initLottoReference();
                    isResultFound = false;
                    spin_kit.setVisibility(View.GONE);
                    rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills data from the result page, keeping only rows dated on the chosen day, then shows it;
     * if none matched it shows the empty view and tries the remote node.
     */
    private void parseResults(Document result) {
        arraylist = new ArrayList<>();
        Elements tables = result.select("table#cphContainer_cpContent_GridView1");
        for (Element table : tables) {
            // tr:gt(0) skips the table's first row, the header.
            Elements rows = table.select("tr:gt(0)");


            for (Element rowCol : rows) {
                HashMap<String, String> map = new HashMap<>();
                Elements td = rowCol.select("td");
                // Only rows with exactly five cells are read, in the order game, combinations,
                // draw date, jackpot, winners.
                if (td.size() == 5) {
                    try {

                        map.put("lotto_game", td.get(0).text());
                        map.put("combinations", td.get(1).text());
                        map.put("draw_date", td.get(2).text());
                        map.put("jackpot", td.get(3).text());
                        map.put("winners", td.get(4).text());
                        // The draw date's slashes become dashes before formatting, the same dashed
                        // form used for the chosen date, so the two compare equal ignoring case; a
                        // row whose date fails to parse is skipped.
                        String formattedDate = CommonUtils.formatDate(td.get(2).text().replace("/", "-"));
                        if (strDateFormatted.toLowerCase().equals(formattedDate.toLowerCase())) {

                            arraylist.add(map);

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }


        }

        listAPIData = new ArrayList<>();
        // A fresh result object, so no game from an earlier day carries over.
        data = new SingleResultData();
        for (int i = 0; i < arraylist.size(); i++) {
            String resultNumbers;
            HashMap<String, String> map = new HashMap<>();

            map = arraylist.get(i);
            result_date = map.get("draw_date");
            // Packs four fields with / as separator; the draw date's own slashes become dashes so
            // the date adds no extra separators to the split in displayResult.
            resultNumbers = map.get("combinations") + '/' + map.get("jackpot") + '/' + map.get("winners") + '/' + map.get("draw_date").replace("/", "-");

            String lotto_name = "";
            // Every kept row has the chosen day, so the last row's date stands for the whole
            // result and is the key for local saving.
            data.date = map.get("draw_date");

            // The first matching substring wins; a game matching none still adds an entry with an
            // empty name but sets no field, and a repeated game overwrites the earlier one.
            if (map.get("lotto_game").contains("Ultra Lotto 6/58")) {
                lotto_name = "ultra_lotto";
                data.ultra_lotto = resultNumbers;
            } else if (map.get("lotto_game").contains("Grand Lotto")) {
                lotto_name = "grand_lotto";
                data.grand_lotto = resultNumbers;
            } else if (map.get("lotto_game").contains("Superlotto 6/49")) {
                lotto_name = "super_lotto";
                data.super_lotto = resultNumbers;
            } else if (map.get("lotto_game").contains("Megalotto 6/45")) {
                lotto_name = "mega_lotto";
                data.mega_lotto = resultNumbers;

            } else if (map.get("lotto_game").contains("Lotto 6/42")) {
                lotto_name = "lotto_42";
                data.lotto_42 = resultNumbers;

            } else if (map.get("lotto_game").contains("6Digit")) {
                lotto_name = "digit_six";
                data.digit_six = resultNumbers;
            } else if (map.get("lotto_game").contains("4Digit")) {
                lotto_name = "digit_four";
                data.digit_four = resultNumbers;
            } else if (map.get("lotto_game").contains("Suertres Lotto 11AM")) {
                lotto_name = "swertes_lotto_11";
                data.swertes_lotto_11 = resultNumbers;
            } else if (map.get("lotto_game").contains("Suertres Lotto 4PM")) {
                lotto_name = "swertes_lotto_4";
                data.swertes_lotto_4 = resultNumbers;
            } else if (map.get("lotto_game").contains("Suertres Lotto 9PM")) {
                lotto_name = "swertes_lotto_9";
                data.swertes_lotto_9 = resultNumbers;
            } else if (map.get("lotto_game").contains("EZ2 Lotto 11AM")) {
                lotto_name = "ez2_11";
                data.ez2_11 = resultNumbers;
            } else if (map.get("lotto_game").contains("EZ2 Lotto 4PM")) {
                lotto_name = "ez2_4";
                data.ez2_4 = resultNumbers;
            } else if (map.get("lotto_game").contains("EZ2 Lotto 9PM")) {
                lotto_name = "ez2_9";
                data.ez2_9 = resultNumbers;
            }
            listAPIData.add(new AddAPIData(lotto_name, resultNumbers));
        }

        // Status 1000 and isResultDisplay together make displayResult show the result and cache it
        // locally.
        if (listAPIData != null && listAPIData.size() > 0) {
            data.status = 1000;
            isResultDisplay = true;
            displayResult();

        } else {
            spin_kit.setVisibility(View.GONE);
            isResultFound = false;
            rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            initLottoReference();
        }


    }

    /**
     * Rebuilds the list from data: each non-null game field is split on / into combinations,
     * jackpot, winners and date, and added under a fixed label in a fixed order. A status other
     * than 1000 shows the empty view instead; either way the adapter is notified and the spinner
     * hidden.
     */
    private void displayResult() {


        // Cleared first so a day with fewer games leaves no rows from the previous one.
        listItemData.clear();


        if (data.status == 1000) {
            String[] strData;
            rootView.findViewById(R.id.text_empty).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);


            if (data.ultra_lotto != null) {
                strData = data.ultra_lotto.split("/");
                listItemData.add(
                        new ItemData("Ultra Lotto 6/58", strData[0], strData[1], strData[2], strData[3]));
            }

            if (data.grand_lotto != null) {

                strData = data.grand_lotto.split("/");
                listItemData.add(
                        new ItemData("Grand Lotto 6/55", strData[0], strData[1], strData[2], strData[3]));
            }

            if (data.super_lotto != null) {
                strData = data.super_lotto.split("/");
                listItemData.add(
                        new ItemData("Super Lotto 6/49", strData[0], strData[1], strData[2], strData[3]));

            }

            if (data.mega_lotto != null) {
                strData = data.mega_lotto.split("/");
                listItemData.add(
                        new ItemData("Mega Lotto 6/45", strData[0], strData[1], strData[2], strData[3]));

            }

            if (data.lotto_42 != null) {
                strData = data.lotto_42.split("/");
                listItemData.add(
                        new ItemData("Lotto 6/42", strData[0], strData[1], strData[2], strData[3]));

            }

            if (data.digit_six != null) {
                strData = data.digit_six.split("/");
                listItemData.add(
                        new ItemData("6 Digit Lotto", strData[0], strData[1], strData[2], strData[3]));
            }

            if (data.digit_four != null) {
                strData = data.digit_four.split("/");
                listItemData.add(
                        new ItemData("4 Digit Lotto", strData[0], strData[1], strData[2], strData[3]));
            }

            if (data.swertes_lotto_11 != null) {
                strData = data.swertes_lotto_11.split("/");
                listItemData.add(
                        new ItemData("Suertres Lotto 11AM", strData[0], strData[1], strData[2], strData[3]));

            }

            if (data.swertes_lotto_4 != null) {
                strData = data.swertes_lotto_4.split("/");
                listItemData.add(
                        new ItemData("Suertres Lotto 4PM", strData[0], strData[1], strData[2], strData[3]));

            }

            if (data.swertes_lotto_9 != null) {
                strData = data.swertes_lotto_9.split("/");
                listItemData.add(
                        new ItemData("Suertres Lotto 9PM", strData[0], strData[1], strData[2], strData[3]));

            }

            if (data.ez2_11 != null) {

                strData = data.ez2_11.split("/");
                listItemData.add(
                        new ItemData("EZ2 11AM", strData[0], strData[1], strData[2], strData[3]));
            }

            if (data.ez2_4 != null) {
                strData = data.ez2_4.split("/");
                listItemData.add(
                        new ItemData("EZ2 4PM", strData[0], strData[1], strData[2], strData[3]));
            }

            if (data.ez2_9 != null) {

                strData = data.ez2_9.split("/");
                listItemData.add(
                        new ItemData("EZ2 9PM", strData[0], strData[1], strData[2], strData[3]));
            }

            listView.smoothScrollToPosition(0);
            isResultFound = true;
            // Results from the page or remote node are stored locally, once per date, so later
            // offline loads can find them.
            if (isResultDisplay) {
                databaseHandler = new DatabaseHandler(getActivity());
                if (!databaseHandler.isExistDateResult(data.date)) {
                    databaseHandler.addResult(data);
                }
            }

        } else {
            isResultFound = false;
            rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

        spin_kit.setVisibility(View.GONE);

    }


}
