/*
 * An admin screen that clears data in the Firebase Realtime Database and triggers two backend API
 * calls. onCreateView finds the views and stores the activity, the application and the database
 * root; onViewCreated, which relies on that root, then wires the controls. Turning the switch on
 * deletes the "winners" node, and the add and reset buttons send the API key kept in the
 * activity's shared preferences. The save menu item reads "users" once and, if that node exists,
 * deletes it. That handler uses allUser, which is only set in onViewCreated.
 */
package com.valvidex.lottoph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.model.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private MainActivity mActivity;
    MainApplication mMain = null;
    private FirebaseAuth mAuth;
    private DatabaseReference database;
    private DatabaseReference winnersReference;
    private DatabaseReference allUser;
    private Switch switchDeleteWinner;
    private EditText editSpin;
    private EditText editCoins;
    private EditText editScratch;
    private EditText editIsWinner;
    private EditText editIsVideo;
    private EditText editHiddenMessage;
    private Button reset;
    private Button add;

    private boolean isWinner = false;

    public ResetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_reset, container, false);
        mActivity = MainActivity.getInstance();
        // Writes this screen into the activity's shared mFragmentLocation field; each screen's
        // onCreateView overwrites it with its own value.
        mActivity.mFragmentLocation = FragmentLocation.UserReset;
        mMain = MainApplication.getInstance();
        switchDeleteWinner = rootView.findViewById(R.id.switchDelete);
        editSpin = rootView.findViewById(R.id.editTotalSpin);
        editCoins = rootView.findViewById(R.id.editTotalCoins);
        editScratch = rootView.findViewById(R.id.editTotalScratch);
        editIsVideo = rootView.findViewById(R.id.editVideo);
        editIsWinner = rootView.findViewById(R.id.editIsWinner);
        editHiddenMessage = rootView.findViewById(R.id.editHiddenMessage);
        reset = rootView.findViewById(R.id.buttonReset);
        add = rootView.findViewById(R.id.buttonAdd);

        mAuth = FirebaseAuth.getInstance();
        // Root reference kept for the whole view's life; every path below ("winners", "users") is
        // resolved from it as child nodes.
        database = FirebaseDatabase.getInstance().getReference();
        // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks, so the save item below would never reach it.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned here rather than with the other fields; the menu handler below dereferences it.
        allUser = database.child("users");
        switchDeleteWinner.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the change to checked deletes; unchecking does nothing, and checking again
            // sends a fresh delete, which also runs when the node is already empty.
            if (isChecked) {
                database.child("winners").removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The toast is shown when the task completes, and tells whether it succeeded.
                        Toast.makeText(mMain, task.isSuccessful() ? "Success" : "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Read once per view; an empty string is sent as the key if the preference is absent, and
        // a later change to it is not seen until the view is rebuilt.
        String apiKey = mActivity.sharedpreferences.getString("api_key","");

        // Each tap sends a new request, so repeated taps send repeated calls. Success shows
        // nothing; a failure shows the server's message.
        add.setOnClickListener(v->{
            Api.retrofit.allUserAdd(apiKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APIResponseListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {

                }

                @Override
                public void processFailure(int error_code, String error_message) {
                    // Uses the application context, so the toast does not depend on this fragment
                    // still being attached.
                    Toast.makeText(mMain, error_message, Toast.LENGTH_SHORT).show();
                }
            });
        });

        // Same pattern as the add button: it runs on the io scheduler, reports back on the main
        // thread, and shows only a failure.
        reset.setOnClickListener(v->{
            Api.retrofit.reset(apiKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APIResponseListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {

                }

                @Override
                public void processFailure(int error_code, String error_message) {
                    Toast.makeText(mMain, error_message, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds no items of its own; the action_save check below relies on the item already being
        // in the menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Any other item id falls through to the default handling at the end.
        if (item.getItemId() == R.id.action_save) {
            // A one-time read; ordering by "version" only sets the order in which the snapshot's
            // children are visited.
            allUser.orderByChild("version").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // If the "users" node is absent nothing is deleted and no toast is shown.
                    if (dataSnapshot.exists()) {

                        // This removes the entire "users" node, not just the ordered children. It
                        // is not awaited, so the loop runs before the removal finishes; the toast
                        // waits for it.
                        database.child("users").removeValue().addOnCompleteListener(task ->
                                Toast.makeText(mMain, task.isSuccessful() ? "Success" : "Failed", Toast.LENGTH_SHORT).show());

                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            User user = snapshot.getValue(User.class);
                        }

                        allUser.removeEventListener(this);
                    }
                }

                // A cancelled read is dropped silently, with no toast and no delete.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            // Marks the item handled at once, before the asynchronous read or delete has finished.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
