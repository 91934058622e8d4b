/*
 * Shows a leaderboard of users who hold coins, fetched from a REST service through Retrofit and
 * RxJava, and opens a user's details when a row is tapped. onAttach casts the host to
 * ActivityListener, and onViewCreated shows a spinner and asks the host for info through that
 * callback. onUpdateInfo takes an Info, fills the title and refresh time, and splits the prize
 * list into prizes before calling getLeaderboard. getLeaderboard keeps only users with coins above
 * zero and hands them, with prizes, to a new adapter, so prizes is always set before the adapter
 * is built. addHistory and addEarn post per-user requests and report the outcome by toast.
 */
package com.valvidex.lottoph.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.LeaderboardAdapter;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.data.Info;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.UsersData;
import com.valvidex.lottoph.interfaces.ActivityListener;
import com.valvidex.lottoph.listener.ClickListener;
import com.github.ybq.android.spinkit.SpinKitView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class  LeaderboardFragment extends Fragment implements ClickListener {
    /**
     * Every constructor call overwrites this, so it refers to the most recently created instance,
     * whether it came from getInstance, newInstance or the system.
     */
    public static LeaderboardFragment mainInstance;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private MainApplication mMain = null;
    private View   rootView;
    private Button buttonSave , buttonServerTime ;
    private TextView textTitle, textRefreshTime, textHistory, textEmpty;
    private SpinKitView spin_kit;
    private List<User> listLeaderboard;
    private LeaderboardAdapter adapter;
    // Callback to the hosting activity
    public  ActivityListener mCallback ;
    private MainActivity mActivity;
    private ListView listView;
    /**
     * Filled from a comma-separated string in onUpdateInfo: "1000,500,250" gives three entries.
     */
    private String[] prizes ;

    public LeaderboardFragment() {
        mainInstance = this;
    }

    // Attach fragment so listeners can be used
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        try {
            // A host that does not implement ActivityListener fails here at attach time, not later
            // at the getInfo call.
            mCallback = (ActivityListener) mContext ;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString() + " must implement ActivityListener");
        }
    }

    public static LeaderboardFragment getInstance() {
        // A new fragment is made only if none has been constructed yet; otherwise the latest
        // constructed one is returned.
        if (mainInstance == null) { mainInstance = new LeaderboardFragment(); }
        return mainInstance;
    }

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static LeaderboardFragment newInstance(int sectionNumber ) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // Arguments set this way are kept by the framework when it re-creates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        mActivity = MainActivity.getInstance();
        // Records on the shared activity instance which screen is now showing.
        mActivity.mFragmentLocation = FragmentLocation.Leaderboard ;

        mMain   = MainApplication.getInstance() ;
        listView            = rootView.findViewById(R.id.listView);
        textTitle           = rootView.findViewById(R.id.textTitleWin);
        textRefreshTime     = rootView.findViewById(R.id.textRefreshTime);
        textEmpty           = rootView.findViewById(R.id.textEmpty);
        spin_kit            = rootView.findViewById(R.id.spin_kit);
        buttonSave          = rootView.findViewById(R.id.buttonSave);
        buttonServerTime    = rootView.findViewById(R.id.buttonTime);
        textHistory         = rootView.findViewById(R.id.textHistory);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner is hidden only by a successful leaderboard reply; after a failure or null
        // info it stays visible.
        spin_kit.setVisibility(View.VISIBLE);
        // This fragment itself starts no leaderboard request; only onUpdateInfo, given non-null
        // info, calls getLeaderboard.
        mCallback.getInfo();
        textHistory.setOnClickListener(v->{
            mActivity.navController.navigate(R.id.action_navigation_leaderboard_to_navigation_scores);
        });
    }

    // Add history
    private void addHistory(long prize, User user, int index)
    {
        // If no key is stored, the empty default is sent as is.
        String api_key      = mActivity.sharedpreferences.getString("api_key", "") ;
        // The request runs on the IO scheduler and its callbacks on the main thread, so the toasts
        // run on the UI thread.
        Api.retrofit.history(api_key, user.name, user.email, user.avatar, user.coins, prize, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // A reply that reaches onSuccess but is flagged as an error shows no toast
                        // at all.
                        if (!data.data.isError())
                            Toast.makeText(mMain, "Success: "+user.name, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void processFailure(int httpStatusCode, String message) {
                        // The application context is used, as the fragment may have left the
                        // screen by the time the reply arrives.
                        Toast.makeText(mMain, "Error: "+user.name, Toast.LENGTH_SHORT).show();
                    }});
    }

    // Add earnings to a user
    private void addEarn(User user, int coins)
    {
        String api_key      = mActivity.sharedpreferences.getString("api_key", "") ;
        // Sends the coin amount for the user's email; the threading and toasts work the same way
        // as in addHistory.
        Api.retrofit.addEarn(api_key, user.email, coins)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        if (!data.data.isError())
                            Toast.makeText(mMain, "Success: "+user.name, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void processFailure(int httpStatusCode, String message) {
                        Toast.makeText(mMain, "Error: "+user.name, Toast.LENGTH_SHORT).show();
                    }});
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing connection only shows a dialog; loading is not stopped.
        if (!mMain.checkConnection(getActivity()))
            mActivity.showDialog("No internet", "Please check your internet connection.");

    }

    @Override
    public void onClicked(String user_id) {
        Bundle bundle = new Bundle();
        // The destination receives the tapped user's id under the "user_id" key.
        bundle.putString("user_id", user_id);
        mActivity.navController.navigate(R.id.action_navigation_leaderboard_to_navigation_user_details, bundle);
    }


    public void onUpdateInfo( Info info)
    {
        // check if this fragment is attached to an activity
        if (getActivity() == null)
            return;
        // A null info returns quietly, leaving the spinner showing and the list empty.
        if (info == null)
        {
            return;
        }
        // split drops trailing empty strings, so "1000,500," gives two prizes, not three.
        prizes = info.leaderboard_prizes.split(",") ;
        textTitle.setText(String.format( "%s", info.leaderboard_mechanics));
        textRefreshTime.setText(info.leaderboard_refresh_time);
        // A closed state shows the close screen, but the leaderboard is still fetched.
        if (!info.is_open)
            mActivity.showCloseApp();
        getLeaderboard();

    }


    private void getLeaderboard()
    {
        Api.retrofit.getLeaderboard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<UsersData>() {
                    @Override
                    public void onSuccess(UsersData data) {
                        // Each reply builds a fresh list and keeps the API's order. Coins of [30,
                        // 0, 12] give two rows, the 30 and then the 12.
                        listLeaderboard = new ArrayList<>();
                        for(int i = 0; i< data.users.size(); i++)
                        {
                            if (data.users.get(i).coins > 0)
                                listLeaderboard.add(data.users.get(i));
                        }
                        if (listLeaderboard != null && listLeaderboard.size() > 0) {
                            // The fragment is passed as the ClickListener, so row taps arrive at
                            // onClicked. A new adapter is built for every reply rather than
                            // updating the old one.
                            adapter = new LeaderboardAdapter(LeaderboardFragment.this, MainApplication.getInstance(), listLeaderboard, prizes);
                            listView.setAdapter(adapter);
                            textEmpty.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Clearing the fresh list does not touch the adapter's data, so the
                            // list lets go of the adapter: no earlier rows stay beside the empty
                            // text.
                            if(listLeaderboard != null)
                                listLeaderboard.clear();
                            // This notifies whatever adapter the previous reply left behind,
                            // before the list is detached from it.
                            if(adapter != null)
                                adapter.notifyDataSetChanged();
                            listView.setAdapter(null);
                            textEmpty.setVisibility(View.VISIBLE);
                        }
                        // Reached in both branches, so any successful reply ends the loading
                        // state.
                        spin_kit.setVisibility(View.GONE);
                    }
                    @Override
                    public void processFailure(int httpStatusCode, String message) {
                        // The server's message is shown as it is; the spinner and any earlier rows
                        // stay as they were.
                        Toast.makeText(mMain, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
