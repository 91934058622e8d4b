/*
 * Shows a plain winners list and a leaderboard history grouped by date. onViewCreated attaches an
 * expandable-list adapter built over this fragment's header list and child map, then fetches the
 * history dates. For each date it fetches that date's users, fills the map and refreshes the
 * adapter as each response arrives. Callers can reach the most recently constructed instance
 * through getInstance and push updates with onUpdateInfo and updateWinners, which set the title,
 * may close the app when not open, and fill the winners list. Tapping a winner row navigates to
 * that user's details.
 */
package com.valvidex.lottoph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.WinnerExpAdapter;
import com.valvidex.lottoph.adapter.WinnersAdapter;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.HistoryData;
import com.valvidex.lottoph.data.Info;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.UsersData;
import com.valvidex.lottoph.listener.ClickListener;
import com.github.ybq.android.spinkit.SpinKitView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This fragment is passed to WinnersAdapter as its ClickListener, so row taps arrive in onClicked.
 */
public class WinnersFragment extends Fragment implements ClickListener {

    private MainApplication mMain = null;
    private MainActivity mActivity;

    //Components
    private View rootView;
    private ListView listView;
    private Button buttonSave, buttonServerTime;
    private TextView textEmpty, textTitle;
    private SpinKitView spin_kit;
    private ExpandableListView expListView;

    //Adapters
    private WinnersAdapter adapter;
    private WinnerExpAdapter expAdapter;

    //Variables
    private ArrayList<String> listDataHeader;
    /**
     * Maps each date header to its users. Each date is filled when its own request returns, so a
     * header can have no entry until then.
     */
    private HashMap<String, ArrayList<User>> listDataChild;

    /**
     * Every constructor call overwrites this, so it points at the most recently created instance.
     */
    public static WinnersFragment mainInstance;

    /**
     * Returns that instance, creating one only if none has been constructed yet.
     */
    public static WinnersFragment getInstance() {
        if(mainInstance == null) {
            mainInstance = new WinnersFragment();
        }

        return mainInstance;
    }

    public static WinnersFragment newInstance() {
        WinnersFragment fragment = new WinnersFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public WinnersFragment() {
        mainInstance = this;
    }

    /**
     * Life Cycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_winners, container, false);
        mActivity = MainActivity.getInstance();
        // Marks the scores location on MainActivity.
        mActivity.mFragmentLocation = FragmentLocation.Scores;
        mMain = MainApplication.getInstance();

        //Components
        expListView = rootView.findViewById(R.id.expandableListView);
        listView = rootView.findViewById(R.id.listView);
        textTitle = rootView.findViewById(R.id.textTitleWin);
        textEmpty = rootView.findViewById(R.id.textEmpty);
        spin_kit = rootView.findViewById(R.id.spin_kit);
        buttonSave = rootView.findViewById(R.id.buttonSave);
        buttonServerTime = rootView.findViewById(R.id.buttonTime);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner stays visible until the date request either completes or fails.
        spin_kit.setVisibility(View.VISIBLE);

        //Variable
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // The adapter is built over listDataHeader and listDataChild, which the fetch callbacks
        // fill before calling notifyDataSetChanged.
        expAdapter = new WinnerExpAdapter(getActivity(), listDataHeader, listDataChild);

        //Set adapter
        expListView.setAdapter(expAdapter);

        //Expand
        for(int i=0; i<listDataHeader.size(); i++){
            expListView.expandGroup(i);
        }

        //Get all leaderboards history date
        getLeaderboardHistoryDate();
    }

    /**
     * Private Methods
     */
    private void getLeaderboardHistoryDate() {
        String api_key = "YOUR_API_KEY";
        Api.retrofit.getLeaderboardHistoryDate(api_key)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<HistoryData>() {
                    @Override
                    public void onSuccess(HistoryData historyData) {
                        //Save date
                        if (historyData.history.size() > 0) {
                            // Collects each history entry's createdAt as a header, then reverses
                            // the order, so the entry returned last is listed first.
                            for(int i=0; i<historyData.history.size(); i++) {
                                listDataHeader.add(historyData.history.get(i).createdAt);
                            }

                            //Reverse
                            Collections.reverse(listDataHeader);
                        }

                        // Starts one request per date. Each response stores its user list under
                        // the createdAt captured for that request, so responses can complete in
                        // any order and still attach to the right header.
                        for(int i=0; i<listDataHeader.size(); i++) {
                            String createdAt = listDataHeader.get(i);
                            Api.retrofit.getHistoryByDate(api_key, createdAt)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new APIResponseListener<UsersData>() {
                                        @Override
                                        public void onSuccess(UsersData usersData) {
                                            ArrayList<User> list = new ArrayList<>();
                                            for (int i=0; i<usersData.users.size(); i++) {
                                                User user = usersData.users.get(i);
                                                list.add(user);
                                            }

                                            listDataChild.put(createdAt, list);
                                            expAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void processFailure(int code, String message) {
                                            Toast.makeText(mMain, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }

                        // Refreshes once for the headers themselves; the child lists arrive later
                        // through the per-date callbacks.
                        expAdapter.notifyDataSetChanged();

                        // When there are no dates, the empty message replaces the expandable list.
                        if (listDataHeader.size() > 0) {
                            textEmpty.setVisibility(View.GONE);
                        } else {
                            textEmpty.setVisibility(View.VISIBLE);
                            expListView.setVisibility(View.GONE);
                        }

                        // The spinner is hidden here even though per-date requests may still be
                        // pending.
                        spin_kit.setVisibility(View.GONE);
                    }

                    @Override
                    public void processFailure(int code, String message) {
                        // On failure the message is shown and the spinner is hidden, leaving the
                        // lists as they were.
                        Toast.makeText(mMain, message, Toast.LENGTH_SHORT).show();
                        spin_kit.setVisibility(View.GONE);
                    }
                });
    }

    private void getWinnersLeaderboard() {
        String api_key = mActivity.sharedpreferences.getString("api_key", "");
        Api.retrofit.getAllLeaderboardWinners(api_key)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<UsersData>() {
                    @Override
                    public void onSuccess(UsersData userData) {
                        listDataHeader = new ArrayList<>();
                        listDataChild = new HashMap<>();
                    }

                    @Override
                    public void processFailure(int code, String message) {
                        Toast.makeText(mMain, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClicked(String userId) {
        //Pass args
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        // Navigates to the user details screen, passing the tapped user's ID as the "user_id"
        // argument.
        mActivity.navController.navigate(R.id.action_navigation_scores_to_navigation_user_details, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mMain.checkConnection(getActivity())) {
            mActivity.showDialog("No internet", "Please check your internet connection.");
        }
    }

    /**
     * Does nothing when the fragment is detached or MainActivity has no info yet. The title uses
     * the passed info's jackpotPrize, so a prize of 5000 gives "Winners of 5000 Pesos"; the open
     * check reads MainActivity.info.
     */
    public void onUpdateInfo(Info info) {
        if (getActivity() == null)
            return;

        if (mActivity.info == null)
            return;

        textTitle.setText(String.format("Winners of %s Pesos", info.jackpotPrize));

        if (!mActivity.info.is_open) {
            mActivity.showCloseApp();
        }
    }

    /**
     * A non-empty list gets a new adapter and hides the empty message. A null or empty list clears
     * the given list, refreshes any existing adapter and shows the empty message. Either way the
     * spinner is hidden.
     */
    public void updateWinners(List<User> users) {
        if (getActivity() == null)
            return;

        // The update is skipped while MainActivity has no winners list, even if users is
        // non-empty.
        if (mActivity.listWinners == null)
            return;

        if (users != null && users.size() > 0) {
            //Set adapter
            adapter = new WinnersAdapter(this, MainApplication.mainInstance, users);
            listView.setAdapter(adapter);
            textEmpty.setVisibility(View.GONE);
        }
        else {
            if(users != null)
                users.clear();
            if(adapter != null)
                adapter.notifyDataSetChanged();
            textEmpty.setVisibility(View.VISIBLE);
        }

        spin_kit.setVisibility(View.GONE);
    }
}
