/*
 * Inflates the games layout and records Games as the hosting activity's current screen. On every
 * resume it shows a dialog when there is no internet connection.
 */
package com.valvidex.lottoph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.WalletHistoryAdapter;
import com.valvidex.lottoph.model.User;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

public class GamesFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private MainActivity mActivity;
    private View rootView;
    private MainApplication mMain = null;
    private WalletHistoryAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private DatabaseReference withdrawReference;
    private long withdrawCount = 0;
    private FirebaseAuth mAuth;
    private DatabaseReference userReference;
    private DatabaseReference database;
    private TextView textEarn;
    private AdLoader adLoader;
    private TextView textMobileNo;
    private User user;
    private EditText editLoad, editGCash;
    private boolean isValid;
    private InterstitialAd mInterstitialAd;

    /**
     * Stores the section number in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static GamesFragment newInstance(int sectionNumber) {
        GamesFragment fragment = new GamesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor is required so Android can recreate the fragment.
     */
    public GamesFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_games, container, false);
        // The activity comes from MainActivity's static instance, not from getActivity.
        mActivity = MainActivity.getInstance();
        mActivity.mFragmentLocation = FragmentLocation.Games;
        mMain = MainApplication.getInstance();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the warning shows again for as long as the device
        // stays offline.
        if (!mMain.checkConnection(getActivity())) {
            mActivity.showDialog("No internet", "Please check your internet connection.");
        }
    }
}
