/*
 * Builds a fixed list of thirteen lotto games, each paired with numbers obtained from
 * MainApplication, and shows it in a ListView through LuckyNumberAdapter. onCreateView fills the
 * list once and turns on the options menu. Choosing the refresh action refills the same list,
 * tells the adapter, and scrolls back to the top. The fragment also records on the shared
 * MainActivity that the lucky-picker screen is showing.
 */
package com.valvidex.lottoph.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.LuckyNumberAdapter;
import com.valvidex.lottoph.data.LuckyItemData;

import java.util.ArrayList;

/**
 * Shows randomly picked lucky numbers for each lotto game
 */
public class LuckyNumberFragment extends Fragment
{
    /**
     * The fragment argument representing the section number for a
     * fragment
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View            rootView;
    private ListView        listView;
    private MainActivity    mActivity;
    private MainApplication mMain = null;

    private LuckyNumberAdapter      adapter;
    /**
     * One row per game, in display order; refresh clears and refills this same list object instead
     * of assigning a new one.
     */
    private ArrayList<LuckyItemData> listLuckyNumber;

    public LuckyNumberFragment() {}

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static LuckyNumberFragment newInstance(int sectionNumber)
    {
        LuckyNumberFragment fragment = new LuckyNumberFragment();
        Bundle args = new Bundle();
        // The section number travels in the arguments bundle, so it is restored with the fragment
        // when the framework re-creates it through the empty constructor.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = inflater.inflate(R.layout.lucky_main, container, false);

        this.mActivity = MainActivity.getInstance();
        // This shared activity field is written each time this view is built, so it names
        // whichever screen built its view last.
        this.mActivity.mFragmentLocation = FragmentLocation.LuckyPicker;
        this.mMain = MainApplication.getInstance();

        this.listView = (ListView) this.rootView.findViewById(R.id.listView);

        listLuckyNumber = new ArrayList<>();

        // The two arguments mirror the game title, e.g. "6/58" passes 58 then 6; the digit games
        // below pass only their digit count.
        listLuckyNumber.add(new LuckyItemData("Ultra Lotto 6/58", mMain.getLuckyNoOfLotto(58, 6)));
        listLuckyNumber.add(new LuckyItemData("Grand Lotto 6/55", mMain.getLuckyNoOfLotto(55, 6)));
        listLuckyNumber.add(new LuckyItemData("Super Lotto 6/49", mMain.getLuckyNoOfLotto(49, 6)));
        listLuckyNumber.add(new LuckyItemData("Mega Lotto 6/45", mMain.getLuckyNoOfLotto(45, 6)));
        listLuckyNumber.add(new LuckyItemData("Lotto 6/42", mMain.getLuckyNoOfLotto(42, 6)));
        listLuckyNumber.add(new LuckyItemData("6 Digit Lotto", mMain.getLuckyDigits(6)));
        listLuckyNumber.add(new LuckyItemData("4 Digit Lotto", mMain.getLuckyDigits(4)));
        // The three Suertres rows and the three EZ2 rows each make their own call, so the draw
        // times do not share a single result.
        listLuckyNumber.add(new LuckyItemData("Suertres Lotto 11AM", mMain.getLuckyDigits(3)));
        listLuckyNumber.add(new LuckyItemData("Suertres Lotto 4PM", mMain.getLuckyDigits(3)));
        listLuckyNumber.add(new LuckyItemData("Suertres Lotto 9PM", mMain.getLuckyDigits(3)));
        listLuckyNumber.add(new LuckyItemData("EZ2 11AM", mMain.getLuckyEZ2()));
        listLuckyNumber.add(new LuckyItemData("EZ2 4PM", mMain.getLuckyEZ2()));
        listLuckyNumber.add(new LuckyItemData("EZ2 9PM", mMain.getLuckyEZ2()));

        // The adapter receives the list itself, which is why a refresh can change its rows without
        // creating a new adapter.
        adapter = new LuckyNumberAdapter(this.getActivity(), listLuckyNumber);
        listView.setAdapter(adapter);

        // Without this call the fragment's onOptionsItemSelected would never receive the refresh
        // action.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Only the refresh item is handled here; any other item goes to the superclass, which
        // returns false by default so the host can handle it.
        if (id == R.id.action_refresh)
        {
            actionRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }


    /**
     * The rows and their order must match onCreateView, or a refresh would change which games are
     * listed.
     */
    private void actionRefresh()
    {
        listLuckyNumber.clear();

        listLuckyNumber.add(new LuckyItemData("Ultra Lotto 6/58", mMain.getLuckyNoOfLotto(58, 6)));
        listLuckyNumber.add(new LuckyItemData("Grand Lotto 6/55", mMain.getLuckyNoOfLotto(55, 6)));
        listLuckyNumber.add(new LuckyItemData("Super Lotto 6/49", mMain.getLuckyNoOfLotto(49, 6)));
        listLuckyNumber.add(new LuckyItemData("Mega Lotto 6/45", mMain.getLuckyNoOfLotto(45, 6)));
        listLuckyNumber.add(new LuckyItemData("Lotto 6/42", mMain.getLuckyNoOfLotto(42, 6)));
        listLuckyNumber.add(new LuckyItemData("6 Digit Lotto", mMain.getLuckyDigits(6)));
        listLuckyNumber.add(new LuckyItemData("4 Digit Lotto", mMain.getLuckyDigits(4)));
        listLuckyNumber.add(new LuckyItemData("Suertres Lotto 11AM", mMain.getLuckyDigits(3)));
        listLuckyNumber.add(new LuckyItemData("Suertres Lotto 4PM", mMain.getLuckyDigits(3)));
        listLuckyNumber.add(new LuckyItemData("Suertres Lotto 9PM", mMain.getLuckyDigits(3)));
        listLuckyNumber.add(new LuckyItemData("EZ2 11AM", mMain.getLuckyEZ2()));
        listLuckyNumber.add(new LuckyItemData("EZ2 4PM", mMain.getLuckyEZ2()));
        listLuckyNumber.add(new LuckyItemData("EZ2 9PM", mMain.getLuckyEZ2()));

        // The list given to the adapter in onCreateView was changed in place, so a change notice
        // is enough for it to redraw the thirteen rows.
        adapter.notifyDataSetChanged();
        // Brings the first game back into view after the rows are redrawn.
        listView.smoothScrollToPosition(0);
    }
}
