/*
 * Shows the users stored under the "winners" node whose is_winner is true, as a list with a
 * loading spinner and an empty-state text. onViewCreated starts a live listener on "info" and a
 * one-time filtered read of winners; the read's callbacks fill the list and hide the spinner.
 * WinnersAdapter gets this fragment as its click listener, and onClicked opens the user-details
 * screen for the tapped id. The info listener added in onViewCreated is removed in onDestroyView,
 * so the two calls stay paired per view.
 */
package com.valvidex.lottoph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.WinnersAdapter;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.listener.ClickListener;
import com.valvidex.lottoph.model.Info;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Implements ClickListener so the adapter built below can report taps back through onClicked.
 */
public class ScratchWinnersFragment extends Fragment implements ClickListener {

    private View rootView;
    private MainActivity mMainActivity;
    private DatabaseReference database;
    private FirebaseAuth mAuth;
    private DatabaseReference winnersReference;
    private ArrayList<User> listWinners;
    private WinnersAdapter adapter;
    private ListView listView;
    private Info info;
    private TextView textTitle;
    private ImageView imageBg;
    private TextView textEmpty;
    private MainApplication mMain = null;
    private SpinKitView spin_kit;
    private Button buttonSave;
    private Button buttonServerTime;
    /**
     * Kept so onDestroyView can remove the same listener instance that addValueEventListener
     * returned.
     */
    private ValueEventListener infoListener;

    public ScratchWinnersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_winners, container, false);
        mMainActivity = MainActivity.getInstance();

        mMainActivity.mFragmentLocation = FragmentLocation.ScratchWinners;

        mMain = MainApplication.getInstance();

        listView = rootView.findViewById(R.id.listView);
        textTitle = rootView.findViewById(R.id.textTitleWin);
        imageBg = rootView.findViewById(R.id.imageBg);
        textEmpty = rootView.findViewById(R.id.textEmpty);
        spin_kit = rootView.findViewById(R.id.spin_kit);
        buttonSave = rootView.findViewById(R.id.buttonSave);
        buttonServerTime = rootView.findViewById(R.id.buttonTime);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown before either read starts; both winners callbacks hide it, so it never stays up
        // after the read ends.
        spin_kit.setVisibility(View.VISIBLE);
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        winnersReference = database.child("winners");

        // This is a continuous listener, removed when the fragment's view is destroyed. The title
        // is always set to the fixed text "Winners", whatever the contents of info.
        infoListener = database.child("info").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Holds whatever the "info" node maps to, or null when the node is missing; only
                // the title is changed on screen.
                info = snapshot.getValue(Info.class);
                textTitle.setText("Winners");
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // A one-time read, so the list does not refresh when winners change. If the read is
        // cancelled, the spinner is hidden and the empty text shown.
        winnersReference.orderByChild("is_winner").equalTo(true).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Built fresh in each callback, so rows come only from this one snapshot.
                listWinners = new ArrayList<User>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each matching child becomes one row, in the order the query returns them.
                    User user = snapshot.getValue(User.class);
                    listWinners.add(user);
                }

                // For example, three matching children give an adapter with three rows and hide
                // the empty text; zero children show the empty text and set no adapter.
                if (listWinners.size() > 0) {
                    // Passes this fragment as the click listener plus the application's static
                    // mainInstance together with the list.
                    adapter = new WinnersAdapter(ScratchWinnersFragment.this, MainApplication.mainInstance, listWinners);
                    listView.setAdapter(adapter);
                    textEmpty.setVisibility(View.GONE);
                } else {
                    textEmpty.setVisibility(View.VISIBLE);
                }
                spin_kit.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel, the screen is left in the same state as an empty result.
                textEmpty.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener from the same "info" path it was added to, so updates stop arriving
        // once the view is gone.
        database.child("info").removeEventListener(infoListener);
    }

    @Override
    public void onClicked(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        // The id travels under the "user_id" key, which UserDetailFragment reads from its
        // arguments to build both of its database paths.
        mMainActivity.navController.navigate(R.id.action_navigation_scores_to_navigation_user_details, bundle);
    }
}
