/*
 * Activity that shows saved numbers grouped under game titles in an expandable list. onCreate
 * takes the ItemData list passed in the intent under "result" and uses each item's title as a
 * group header. displayMyNumber then loads every saved number from DatabaseHandler and files each
 * one under the header equal to its type. All groups start expanded.
 */
package com.valvidex.lottoph.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.valvidex.lottoph.DatabaseHandler;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.adapter.MyNumberMatchExpandableListAdapter;
import com.valvidex.lottoph.data.ItemData;
import com.valvidex.lottoph.data.MyNumberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNumberMatch extends Activity
{
    private MainApplication mMain = null;

    private MyNumberMatchExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private HashMap<String, ArrayList<MyNumberData>> listDataChild;
    private ArrayList<String> listDataHeader;
    private DatabaseHandler db;

    ArrayList<ItemData> listItemData = null;

    int selectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMain = MainApplication.getInstance();
        setContentView(R.layout.fragment_check_ticket);
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle)
        {
            // The results list supplies both the group headers and the data the adapter is given.
            listItemData = bundle.getParcelableArrayList("result");
        }

        db = new DatabaseHandler(this);

        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.expandableListView);

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Headers keep the order of the passed list.
        for (int i = 0; i < listItemData.size(); i++)
        {
            listDataHeader.add(listItemData.get(i).title);
        }

        displayMyNumber();
    }

    private void displayMyNumber()
    {
        List<MyNumberData> data = db.getAllMyNumber();

        // Example: with headers "A" and "B" and saved types A, A and C, group A gets two rows, B
        // gets an empty list, and the C row is shown nowhere.
        for (int j = 0; j < listDataHeader.size(); j++)
        {
            ArrayList<MyNumberData> tmp = new ArrayList<>();
            for (int i = 0; i < data.size(); i++)
            {
                if (data.get(i).type.equals(listDataHeader.get(j)))
                {
                    tmp.add(data.get(i));
                }
            }
            // Every header gets an entry, empty when nothing matches. A duplicate title simply
            // overwrites its entry with an equal list.
            listDataChild.put(listDataHeader.get(j), tmp);
        }

        listAdapter = new MyNumberMatchExpandableListAdapter(this, listDataHeader, listDataChild, listItemData);

        expListView.setAdapter(listAdapter);
        // Expanding each group by index opens every game section when the screen first appears.
        for (int i = 0; i < listDataHeader.size(); i++)
        {
            expListView.expandGroup(i);
        }
    }
}
