/*
 * An admin editor for one user, found by the "user_id" argument set in
 * ScratchWinnersFragment.onClicked. onViewCreated starts two one-time reads: the winners record
 * only sets isWinner, and the user record fills and partly locks the form. The save menu item
 * parses the form into one map of changes, writes it to the user record, and mirrors it to the
 * winners record when isWinner is set. The save uses whatever the reads have delivered by then:
 * before the user read returns the fields are blank, and before the winners read returns isWinner
 * is still false, so only the user record is written.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class UserDetailFragment extends Fragment {

    /**
     * Key for the int that newInstance stores; onViewCreated reads "user_id" from the arguments
     * instead.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private MainActivity mActivity;
    private EditText editName;
    private EditText editSpin;
    private EditText editCoins;
    private EditText editWins;
    private EditText editEmail;
    private EditText editVersion;
    private EditText editIsVideo;
    private EditText editMobile;
    private EditText editUserId;
    private EditText editCreated;
    private EditText editUpdated;
    private EditText editHiddenMessage;
    private EditText editEarn;
    private EditText editTotalEarn;
    private MainApplication mMain = null;
    private FirebaseAuth mAuth;
    private DatabaseReference database;
    private DatabaseReference userReference;
    private DatabaseReference winnersReference;
    private User user;
    /**
     * Stays false unless the winners read finds a record; it decides whether a save is also
     * written to "winners".
     */
    private boolean isWinner = false;

    public UserDetailFragment() {
    }

    /**
     * Factory that stores the section number in the fragment's arguments bundle.
     */
    public static UserDetailFragment newInstance(int sectionNumber) {
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_detail, container, false);

        mActivity = MainActivity.getInstance();

        // Writes this screen into the activity's shared mFragmentLocation field.
        mActivity.mFragmentLocation = FragmentLocation.UserDetails;
        mMain = MainApplication.getInstance();
        editUserId = rootView.findViewById(R.id.editUserId);
        editName = rootView.findViewById(R.id.editName);
        editMobile = rootView.findViewById(R.id.editMobileNo);
        editSpin = rootView.findViewById(R.id.editTotalSpin);
        editCoins = rootView.findViewById(R.id.editTotalCoins);
        editWins = rootView.findViewById(R.id.editTotalWin);
        editEarn = rootView.findViewById(R.id.editEarn);
        editTotalEarn = rootView.findViewById(R.id.editTotalEarn);
        editEmail = rootView.findViewById(R.id.editEmail);
        editIsVideo = rootView.findViewById(R.id.editVideo);
        editCreated = rootView.findViewById(R.id.editCreatedDate);
        editUpdated = rootView.findViewById(R.id.editUpdatedDate);
        editVersion = rootView.findViewById(R.id.editVersion);
        editHiddenMessage = rootView.findViewById(R.id.editHiddenMessage);

        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();

        // Needed for the save item to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resolves users/<id>; the same id is reused for the winners path below, so both records
        // share one key.
        userReference = database.child("users").child(getArguments().getString("user_id"));
        winnersReference = database.child("winners").child(getArguments().getString("user_id"));

        // Both reads start together and may finish in either order.
        winnersReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only existence matters here; the winners record's contents are never read.
                if (snapshot.exists()) {
                    isWinner = true;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(mMain, "Failed to load winner", Toast.LENGTH_SHORT).show();
            }
        });

        userReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the user record is missing the form stays blank, and a save then stops at
                // number parsing.
                if (dataSnapshot.exists()) {
                    user = dataSnapshot.getValue(User.class);
                    editMobile.setText(user.mobile);
                    editName.setText(user.name);
                    // Appending "" turns each number into text, e.g. 250 becomes "250", which the
                    // save parses back to an int.
                    editCoins.setText(user.getCoins() + "");
                    // The created, user id, updated, name, email and version fields are made
                    // read-only; the save never reads any of them.
                    editCreated.setEnabled(false);
                    editUserId.setEnabled(false);
                    editUpdated.setEnabled(false);
                    editName.setEnabled(false);
                    editEarn.setText(user.earn + "");
                    editTotalEarn.setText(user.total_earn+ "");
                    editSpin.setText(user.getSpin() + "");
                    editEmail.setEnabled(false);
                    editWins.setText(user.total_win + "");
                    editHiddenMessage.setText(user.hidden_message);

                    // Shown as "1" or "0", the only two values the save maps back to a boolean.
                    if (user.is_video) {
                        editIsVideo.setText("1");
                    } else {
                        editIsVideo.setText("0");
                    }

                    editVersion.setText(user.version + "");
                    editVersion.setEnabled(false);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(mMain, "Failed to load user", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_save) {

            Map<String, Object> updates = new HashMap<>();
            // Any blank or non-numeric field stops the save here, before anything is written.
            try {
                // Each field must hold a whole number that fits in an int; for example "12" stores
                // total_win as 12.
                updates.put("total_win", Integer.parseInt(editWins.getText().toString()));
                updates.put("earn", Integer.parseInt(editEarn.getText().toString()));
                updates.put("total_earn", Integer.parseInt(editTotalEarn.getText().toString()));
                updates.put("coins", Integer.parseInt(editCoins.getText().toString()));
                // Score and spin both come from the spin field, so "40" stores 40 under both keys.
                updates.put("score", Integer.parseInt(editSpin.getText().toString()));
                updates.put("spin", Integer.parseInt(editSpin.getText().toString()));
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                return true;
            }

            // Any other text, blank included, leaves is_video out of the map, so the stored value
            // is unchanged.
            if (editIsVideo.getText().toString().equals("1")) {
                updates.put("is_video", true);
            } else if (editIsVideo.getText().toString().equals("0")) {
                updates.put("is_video", false);
            }

            // A blank field leaves hidden_message out of the map, so the stored message can't be
            // cleared from here.
            if (editHiddenMessage.getText().toString().length() > 0) {
                updates.put("hidden_message", editHiddenMessage.getText().toString());
            }

            // updateChildren only changes the listed keys and leaves other fields in place.
            // The toast waits for the user record's write.
            userReference.updateChildren(updates).addOnCompleteListener(task ->
                    Toast.makeText(mMain, task.isSuccessful() ? "Success" : "Failed", Toast.LENGTH_SHORT).show());

            if (isWinner) {
                // The winners copy gets the same map but no completion toast, so its result is not
                // shown.
                winnersReference.updateChildren(updates);
            }

            // Marks the item handled even though both writes are still in flight.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
