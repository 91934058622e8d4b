/*
 * Shows lottery draw statistics. A spinner picks the game and two date buttons pick an inclusive
 * range. The fragment then loads that game's rows from DatabaseHandler, keeps the ones in range,
 * sorts them oldest first and lists them through StatisticsAdapter. It also counts how often each
 * ball number was drawn across the kept rows and shows one chip per number, least frequent first.
 * The date pickers only update the stored range strings and button labels; the query runs when the
 * view is created and again on each search tap. The range strings are unpadded M/d/yyyy text, the
 * same pattern the filter parses them with.
 */
package com.valvidex.lottoph.fragment.legacy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.DatabaseHandler;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.adapter.StatisticsAdapter;
import com.valvidex.lottoph.data.SummaryData;
import com.valvidex.lottoph.service.OnServiceListener;
import com.valvidex.lottoph.service.Service;
import com.valvidex.lottoph.service.ServiceAction;
import com.valvidex.lottoph.service.ServiceResponse;
import com.valvidex.lottoph.util.CommonUtils;
import com.valvidex.lottoph.util.LayoutNewLine;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StatisticsFragment extends Fragment implements OnServiceListener, View.OnClickListener {

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private View rootView;
    private Button buttonSearch;
    private Button buttonDateFrom;
    private Button buttonDateTo;
    private LinearLayout layoutResult;
    private LayoutNewLine layoutBalls;

    private StatisticsAdapter adapter;
    private DatabaseHandler databaseHandler;
    private Spinner spinnerFilter;

    /**
     * Balls per draw for the selected game. actionGetResultFromTo sets it before getSummary uses
     * it to size its array, and spinner positions outside 0 to 12 keep the last value.
     */
    int multiplier = 6;
    /**
     * Slot count for getSummary, rows times multiplier; for example, 5 draws of a 6-ball game give
     * 30.
     */
    int possibleNumber = 0;

    /**
     * Display text made of a month name, day and year, used as shared scratch. Each date helper
     * and the date listener overwrite it, and the caller copies it to a button right away.
     */
    private String strDate;
    /**
     * Range bounds as unpadded M/d/yyyy, the pattern getResultFromTo parses them with.
     */
    private String resultDateFrom;
    private String resultDateTo;

    private Service serviceResult = null;
    private MainApplication mMain = null;
    /**
     * From-picker and to-picker state; months are zero-based as in Calendar, so the date strings
     * add one.
     */
    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    private DatePickerDialog datePicker = null;
    /**
     * Keeps a second picker from opening while one is up; the dismiss listener resets it.
     */
    private boolean isShowing = false;
    /**
     * onClick sets this before the picker opens, so the date listener knows which bound to update.
     */
    private boolean isFromSelected = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView       = inflater.inflate(R.layout.fragment_statistics, container, false);
        mMain          = MainApplication.getInstance();
        buttonSearch   = rootView.findViewById(R.id.button_search);
        buttonDateFrom = rootView.findViewById(R.id.button_dateFrom);
        buttonDateTo   = rootView.findViewById(R.id.button_dateTo);
        layoutResult   = rootView.findViewById(R.id.layout_result);
        layoutBalls    = rootView.findViewById(R.id.layout_balls);

        buttonDateTo.setOnClickListener(this);
        buttonDateFrom.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        // Both helpers leave strDate at today's text, so both buttons start with the same label
        // and the first query covers today only.
        resultDateFrom = getCurrentDateFrom();
        resultDateTo   = getCurrentDateTo();
        buttonDateFrom.setText(strDate);
        buttonDateTo.setText(strDate);

        databaseHandler = new DatabaseHandler(getActivity());

        // The spinner needs its adapter and selection before getResultFromTo below, which reads
        // its position to choose the game's rows.
        spinnerFilter   = rootView.findViewById(R.id.spinner1);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, getResources().getStringArray(R.array.lotto_result));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilter.setAdapter(dataAdapter);
        spinnerFilter.setSelection(0);

        getResultFromTo(resultDateFrom, resultDateTo);


        return rootView;
    }

    /**
     * Stores today as the from-picker's start values and sets strDate. It returns the date without
     * zero padding, so month index 2 and day 7 give "3/7/" followed by the year. If month_names is
     * shorter than the month index, strDate keeps its old value.
     */
    public String getCurrentDateFrom() {
        Calendar cal = Calendar.getInstance();
        String year = Integer.toString(cal.get(Calendar.YEAR));
        String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
        String date = Integer.toString(cal.get(Calendar.DATE));
        mYear  = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay   = cal.get(Calendar.DATE);

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        Date selectedDate = new Date(mYear, mMonth, mDay - 1);

        try {
            String monthName    = getResources().getStringArray(R.array.month_names)[cal.get(Calendar.MONTH)];
            strDate = monthName + " " + date + ", " + year;
        }catch (ArrayIndexOutOfBoundsException e){}
        return (month + "/" + date + "/" + year);
    }

    /**
     * Same as getCurrentDateFrom, but seeds the to-picker fields mYear1, mMonth1 and mDay1.
     */
    public String getCurrentDateTo() {
        Calendar cal = Calendar.getInstance();
        String year = Integer.toString(cal.get(Calendar.YEAR));
        String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
        String date = Integer.toString(cal.get(Calendar.DATE));
        mYear1  = cal.get(Calendar.YEAR);
        mMonth1 = cal.get(Calendar.MONTH);
        mDay1   = cal.get(Calendar.DATE);

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        Date selectedDate = new Date(mYear1, mMonth1, mDay1 - 1);

        try {
            String monthName    = getResources().getStringArray(R.array.month_names)[cal.get(Calendar.MONTH)];
            strDate = monthName + " " + date + ", " + year;
        }catch (ArrayIndexOutOfBoundsException e){}
        return (month + "/" + date + "/" + year);
    }

    @Override
    public void onCompleted(Service service, ServiceResponse response) {
        try {
            if (response.getAction() != ServiceAction.ActionNone && response.getData() == null) {
                CommonUtils.dismiss();
                mMain.showDialogError(getActivity(), response.getCode());
            }
        }catch (Exception e){
            e.printStackTrace();
            mMain.showDialog(getActivity(), "Error has occured. Please try again.", getString(R.string.error),false);
        }
    }

    private void getResultFromTo(String from, String to) {
        // The loading dialog opened here is closed at the end of actionGetResultFromTo.
        CommonUtils.showLoadingDialog(getActivity(), serviceResult, getString(R.string.please_wait), true);
        // The spinner position selects the game's rows, and only the draws from the "from" date to
        // the "to" date, both included, are kept. Stored dates are month first, with "-" or "/".
        List<SummaryData> resultData = databaseHandler.getAllResultsFromTo(spinnerFilter.getSelectedItemPosition());
        // The two-argument parse returns null instead of throwing and stops at the end of the
        // pattern, so trailing text such as a time is ignored. Every parsed value falls at
        // midnight, so a draw on either bound's day passes the before/after test.
        SimpleDateFormat range = new SimpleDateFormat("M/d/yyyy");
        Date dateFrom = range.parse(from, new ParsePosition(0)), dateTo = range.parse(to, new ParsePosition(0));
        for (Iterator<SummaryData> it = resultData.iterator(); it.hasNext();) {
            // A stored 03-15-yyyy becomes 03/15/yyyy, which M/d/yyyy also accepts; a row whose
            // date fails to parse is dropped.
            Date drawDate = range.parse(it.next().date.replace("-", "/"), new ParsePosition(0));
            if (drawDate == null || drawDate.before(dateFrom) || drawDate.after(dateTo)) {
                it.remove();
            }
        }

        // Sorts by draw date, oldest first, with dates read as MM-dd-yyyy ("/" read as "-"). If
        // either date fails to parse, the pair counts as equal and keeps its relative order.
        Collections.sort(resultData, new Comparator<SummaryData>() {
            @Override
            public int compare(SummaryData o1, SummaryData o2) {
                SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy");
                try {
                    return f.parse(o1.date.replace("/", "-")).compareTo(f.parse(o2.date.replace("/", "-")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        actionGetResultFromTo(resultData);
    }

    /**
     * Inflates one chip for a ball number and its count and appends it to layoutBalls in call
     * order; ball 12 drawn 4 times shows 12 and x4.
     */
    private void addBalls(String ballNumber, String times) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view               = inflater.inflate(R.layout.item_balls, null);

        TextView textViewResult = view.findViewById(R.id.text_ballNumber);
        TextView txtViewTimes   = view.findViewById(R.id.text_times);

        textViewResult.setText(ballNumber);
        txtViewTimes.setText("x" + times);

        layoutBalls.addView(view, new LayoutNewLine.LayoutParams(10, 10));
    }

    /**
     * Opens a picker seeded from whichever bound isFromSelected names. setMaxDate with the current
     * time blocks later dates.
     */
    private void showDialogDate() {
        if (!isShowing) {
            isShowing = true;
            if (isFromSelected) {
                datePicker = new DatePickerDialog(getActivity(), mDateSetListener, mYear,  mMonth, mDay);
            }else {
                datePicker = new DatePickerDialog(getActivity(), mDateSetListener, mYear1,  mMonth1, mDay1);
            }
            datePicker.setCanceledOnTouchOutside(false);
            datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowing = false;
                }
            });
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.show();
        }
    }


    /**
     * Writes the picked date into the bound chosen by isFromSelected and relabels that button; no
     * search runs until the search button is tapped. A from date later than the to date leaves the
     * filter with no rows, so the empty text shows.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        Date dateNow = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                        Date selectedDate = new Date(year, monthOfYear, dayOfMonth);
                        String month;
                        String day;

                        if (isFromSelected) {
                            mYear  = year;
                            mMonth = monthOfYear;
                            mDay   = dayOfMonth;
                            // monthOfYear is zero-based, hence the +1 in the stored string.
                            month  = String.valueOf(mMonth+1);
                            day    = String.valueOf(mDay);
                        }else {
                            mYear1  = year;
                            mMonth1 = monthOfYear;
                            mDay1   = dayOfMonth;
                            month   = String.valueOf(mMonth1 + 1);
                            day     = String.valueOf(mDay1);
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
                        Date date = new Date(year, monthOfYear, dayOfMonth-1);

                        try {
                            String monthName = getResources().getStringArray(R.array.month_names)[isFromSelected ? mMonth:mMonth1];
                            strDate          = monthName+" "+day+", "+year;
                        }catch (ArrayIndexOutOfBoundsException e){}

                        if (isFromSelected) {
                            // Same unpadded M/d/yyyy form that getCurrentDateFrom returns, so the
                            // filter can parse it.
                            resultDateFrom = month + "/" + day + "/" + year;
                            buttonDateFrom.setText(strDate);
                        }else {
                            resultDateTo = month + "/" + day + "/" + year;
                            buttonDateTo.setText(strDate);
                        }
                    }catch (ArrayIndexOutOfBoundsException e){  }

                }
            };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Null or empty data clears both layouts and shows the empty text; otherwise it rebuilds the
     * list and the ball chips. The loading dialog is dismissed in both cases.
     */
    private void actionGetResultFromTo(List<SummaryData> data) {
        if (data != null && data.size() > 0) {
                // Old chips are cleared first because getSummary only appends.
                layoutBalls.removeAllViews();

                rootView.findViewById(R.id.text_empty).setVisibility(View.GONE);
                adapter = new StatisticsAdapter(getActivity(), data);

                if (layoutResult.getChildCount() > 0) {
                    layoutResult.removeAllViews();
                }

                // Views are added from the adapter's last position down to 0, so the on-screen
                // order is the reverse of the adapter's positions.
                for (int i = (adapter.getCount() - 1); i > -1; i--) {
                    View view = adapter.getView(i, null, null);
                    layoutResult.addView(view);
                }

                // number of balls drawn per game type
                switch (spinnerFilter.getSelectedItemPosition()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        multiplier = 6;
                        break;
                    case 6:
                        multiplier = 4;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        multiplier = 3;
                        break;
                    case 10:
                    case 11:
                    case 12:
                        multiplier = 2;
                        break;
                }
                getSummary(data);
        }else {
            layoutResult.removeAllViews();
            layoutBalls.removeAllViews();
            rootView.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
        }
        CommonUtils.dismiss();
    }

    /**
     * Reads only the part of winningCombination before the first "/", splits it on "-" and trims
     * each part; "12-5-33-40-2-18/x" gives six balls. A non-numeric part makes parseInt throw
     * NumberFormatException out of this method.
     */
    private void getSummary(List<SummaryData> data) {
        possibleNumber = data.size() * multiplier;
        int[] tempContainer = new int[possibleNumber];
        int innerCounter    = 0;

        for (int i=0; i<data.size(); i ++) {
            String [] splitted = data.get(i).winningCombination.split("/");
            splitted = splitted[0].split("-");
            for (String ball:splitted) {
                tempContainer[innerCounter] = Integer.parseInt(ball.trim());
                innerCounter++;
            }
        }

        // Counts each number, orders the counts, then adds one chip per number in that order.
        Map<Integer, Integer> ballCounts =  sortByValues(countOccurrence(tempContainer));

        for (Map.Entry<Integer, Integer> entry : ballCounts.entrySet()) {
            addBalls(entry.getKey().toString(), entry.getValue().toString());
        }
    }

    /**
     * Tallies the values in ar. Each put overwrites the key with the running count, so {5, 12, 5}
     * ends as 5=2 and 12=1. Values outside 0 to 99 throw ArrayIndexOutOfBoundsException.
     */
    public HashMap<Integer,Integer> countOccurrence(int[] ar)
    {
        int[] count = new int[100]; // array counter must correspond to highest possible ball number
        HashMap<Integer,Integer> result = new HashMap<Integer,Integer>();
        for(int i = 0; i < ar.length; i = i + 1)
        {
            count[ar[i]] = count[ar[i]] + 1;// add found a number + 1
            result.put(ar[i], count[ar[i]]);
        }
        return result;
    }

    @SuppressWarnings("unchecked") // sorts the entries by their count, lowest first
    public HashMap sortByValues(HashMap map) {
        // Collections.sort is stable, so equal counts keep the HashMap's iteration order. The
        // LinkedHashMap keeps the sorted order for the caller's loop even though the declared
        // return type is HashMap.
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }


    @Override
    public void onClick(View v) {
        // The calendar button and date button of each bound share a branch. Search reruns the
        // query with the latest stored bounds and spinner position.
        switch (v.getId()) {
            case R.id.button_calendarFrom:
            case R.id.button_dateFrom:
                isFromSelected = true;
                showDialogDate();
                break;
            case R.id.button_calendarTo:
            case R.id.button_dateTo:
                isFromSelected = false;
                showDialogDate();
                break;
            case R.id.button_search:
                getResultFromTo(resultDateFrom, resultDateTo);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
