/*
 * Loads the "info" node of the Firebase Realtime Database once, shows its jackpot and leaderboard
 * settings in edit fields, and writes them back when the save menu item is picked. onCreateView
 * binds the fields and gets the database root, and onViewCreated builds the "info" child from that
 * root and starts the read. The read's callback stores the result in the shared info field. The
 * save handler then parses the fields into that same object and writes it to the same reference,
 * so saving depends on the read having returned data first.
 */
package com.valvidex.lottoph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.model.Info;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class InfoFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private MainApplication mMain = null;
    private MainActivity mActivity ;
    private View rootView;
    /**
     * Every field is bound in onCreateView; the read callback fills eight of them and the save
     * action reads the same eight back.
     */
    private EditText         editAddCoins, editJackpotSpiel, editJackpotMechanics, editJackpotNoWinners, editJackpotPrize,
            editLeaderMechanics, editLeaderNoWinners, editLeaderPrize, editLeaderRefreshTime,editLeaderSub;

    /**
     * database is set in onCreateView and infoReference in onViewCreated, which the fragment
     * lifecycle runs after it, so the child lookup always has a root to work from.
     */
    private DatabaseReference infoReference , database;
    private FirebaseAuth mAuth;
    /**
     * Stays null until the read finds an existing node; the save action checks for that before
     * writing.
     */
    private Info info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        mActivity = MainActivity.getInstance() ;
        // Records on the shared activity instance which screen is now showing.
        mActivity.mFragmentLocation = FragmentLocation.Info ;
        mMain   = MainApplication.getInstance() ;

        editAddCoins = rootView.findViewById(R.id.editAddCoins);
        editJackpotPrize = rootView.findViewById(R.id.editJackpotPrize);
        editJackpotMechanics = rootView.findViewById(R.id.editJackpotMechanics);
        editJackpotNoWinners = rootView.findViewById(R.id.editJackpotNoWinners);
        editJackpotSpiel = rootView.findViewById(R.id.editJackpotSpiel);

        editLeaderMechanics = rootView.findViewById(R.id.editLeaderMechanics);
        editLeaderNoWinners = rootView.findViewById(R.id.editLeaderNoWinners);
        editLeaderPrize = rootView.findViewById(R.id.editLeaderPrize);
        editLeaderSub = rootView.findViewById(R.id.editLeaderSub);
        editLeaderRefreshTime = rootView.findViewById(R.id.editLeaderRefreshTime);


        mAuth   = FirebaseAuth.getInstance() ;
        database= FirebaseDatabase.getInstance().getReference();
        // Without this call the fragment's onOptionsItemSelected would not receive the action_save
        // press.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoReference = database.child("info") ;
        // A single-value listener reads the node once and then detaches, so changes made elsewhere
        // later do not refresh these fields.
        infoReference .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the node is absent, info stays null, the fields keep their layout text, and
                // save is refused.
                if (dataSnapshot.exists()) {
                    info = dataSnapshot.getValue(Info.class);

                    // Concatenating with "" turns each value into text: a jackpotAddCoins of 50
                    // shows as "50", and a null string field would show as "null".
                    editAddCoins.setText(""+info.jackpotAddCoins);
                    editJackpotMechanics.setText(""+info.mechanics);
                    editJackpotNoWinners.setText(""+info.jackpotMaxWinners);
                    editJackpotPrize.setText(""+info.jackpotPrize);
                    editLeaderMechanics.setText(""+info.leaderboard_mechanics);
                    editLeaderNoWinners.setText(""+info.leaderboard_total_winners);
                    editLeaderPrize.setText(""+info.leaderboard_prize);
                    editLeaderRefreshTime.setText(""+info.leaderboard_refresh_time);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                // The application context is used because this reply may arrive after the fragment
                // has left the screen.
                Toast.makeText(mMain, "Failed to load info", Toast.LENGTH_SHORT).show();
            }
        }) ;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the superclass.
        if (item.getItemId() ==  R.id.action_save)
        {
            // Until the node has been read there is nothing to write back; writing would replace it.
            if (info == null) {
                Toast.makeText(getActivity(), "Info not loaded", Toast.LENGTH_SHORT).show();
                return true;
            }
            // The edited fields go into the object loaded in onViewCreated, which is written back.
            try {
                // parseInt throws on empty or non-digit text such as "" or "1,000". Fields
                // assigned before the failing one are already changed in info, but nothing is
                // written. For example, with "abc" in the prize field, the coins, mechanics and
                // max-winner values are already updated in memory.
                info.jackpotAddCoins = Integer.parseInt(editAddCoins.getText().toString());
                info.mechanics = editJackpotMechanics.getText().toString();
                info.jackpotMaxWinners = Integer.parseInt(editJackpotNoWinners.getText().toString());
                info.jackpotPrize = Integer.parseInt(editJackpotPrize.getText().toString());
                info.leaderboard_mechanics = editLeaderMechanics.getText().toString();
                info.leaderboard_total_winners = Integer.parseInt(editLeaderNoWinners.getText().toString());
                info.leaderboard_prize = Integer.parseInt(editLeaderPrize.getText().toString());
                info.leaderboard_refresh_time = editLeaderRefreshTime.getText().toString();
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                return true;
            }
            // The toast waits for the database to confirm the write.
            infoReference .setValue(info).addOnCompleteListener(task ->
                    Toast.makeText(mMain, task.isSuccessful() ? "Success" : "Failed", Toast.LENGTH_SHORT).show());
            // Returning true marks the item as handled; the two early returns above do the same.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
