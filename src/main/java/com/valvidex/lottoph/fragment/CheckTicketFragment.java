/*
 * Shows the saved numbers grouped under draw results that arrive through the fragment arguments,
 * in an expandable list with every group open. onViewCreated reads the "result" parcelable list
 * and makes one header per result title, in the same order. displayMyNumber then loads all saved
 * numbers from the local database and files each one under the header equal to its type. It hands
 * the headers, the groups and the original results to the match adapter.
 */
package com.valvidex.lottoph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.DatabaseHandler;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.MyNumberMatchExpandableListAdapter;
import com.valvidex.lottoph.data.ItemData;
import com.valvidex.lottoph.data.MyNumberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckTicketFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private MainActivity mActivity;
    private View rootView;
    private MainApplication mMain = null;
    private DatabaseHandler db;

    private ExpandableListView expListView;
    private MyNumberMatchExpandableListAdapter listAdapter;
    private ArrayList<String> listDataHeader;
    private HashMap<String, ArrayList<MyNumberData>> listDataChild;
    /**
     * Stays null when no arguments were set, which leaves the header list and the expandable list
     * empty.
     */
    ArrayList<ItemData> listItemData = null;

    public static CheckTicketFragment newInstance(int sectionNumber) {
        CheckTicketFragment fragment = new CheckTicketFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public CheckTicketFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check_ticket, container, false);
        mActivity = MainActivity.getInstance();
        mActivity.mFragmentLocation = FragmentLocation.Check;
        mMain = MainApplication.getInstance();
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            listItemData = bundle.getParcelableArrayList("result");
        }

        // Must be created before displayMyNumber, which reads every saved number through it.
        db = new DatabaseHandler(MainApplication.mainInstance);

        expListView = getView().findViewById(R.id.expandableListView);

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Header i comes from result i, so the adapter can pair group positions with listItemData
        // positions.
        if (listItemData != null) {
            for (int i = 0; i < listItemData.size(); i++) {
                listDataHeader.add(listItemData.get(i).title);
            }
        }

        displayMyNumber();
    }

    private void displayMyNumber() {
        List<MyNumberData> myNumbers = db.getAllMyNumber();

        // Matching is an exact, case-sensitive equals between a number's type and a header title.
        // For example, with titles "6/42" and "6/55", a number of type "6/55" goes only into the
        // second group. Numbers whose type matches no title are left out, and a title with no
        // numbers still gets an empty list. Two results with the same title give two headers that
        // share one map entry.
        for (int i = 0; i < listDataHeader.size(); i++) {
            ArrayList<MyNumberData> children = new ArrayList<>();
            for (int j = 0; j < myNumbers.size(); j++) {
                if (myNumbers.get(j).type.equals(listDataHeader.get(i))) {
                    children.add(myNumbers.get(j));
                }
            }
            listDataChild.put(listDataHeader.get(i), children);
        }

        listAdapter = new MyNumberMatchExpandableListAdapter(MainApplication.mainInstance, listDataHeader, listDataChild, listItemData);

        expListView.setAdapter(listAdapter);

        // Expanding works only after setAdapter, because the groups exist only once the adapter is
        // set.
        for (int i = 0; i < listDataHeader.size(); i++)
        {
            expListView.expandGroup(i);
        }
    }

}
