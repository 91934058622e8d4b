/*
 * Shows the user's wallet balance and mobile number, lists past withdrawals fetched from the API,
 * and lets the user request a load or GCash withdrawal from the options menu. onCreateView binds
 * the views and records the screen on MainActivity. onViewCreated then starts the interstitial and
 * native ad loads, takes the user held by MainActivity, fetches the history, and installs watchers
 * that cap each amount field at the displayed balance. The send action reads the amounts, checks
 * the minimum and the balance, deducts locally, posts the withdrawal and shows the interstitial if
 * one has loaded; a failed post adds the amount back. The watchers and the send action share the
 * isValid flag and the balance text in textEarn.
 */
package com.valvidex.lottoph.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.WalletHistoryAdapter;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.WithdrawsData;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;

/**
 * View references are assigned in onCreateView and used by every later callback, so those
 * callbacks assume the view has already been created.
 */
public class WalletFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the section index.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private MainApplication mMain = null;
    private MainActivity mActivity;

    //Components
    private View rootView;
    private WalletHistoryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private TextView textEarn;
    private EditText editLoad, editGCash;
    private TextView textMobileNo;

    //Variables
    private DatabaseReference database, userReference, withdrawReference;
    private FirebaseAuth mAuth;
    private long withdrawCount = 0;
    /**
     * Refers to the same object as MainActivity.user, assigned in onViewCreated; it stays null
     * when no user is loaded, and getWithdraws then does nothing.
     */
    private User user;
    /**
     * Starts false, so a withdrawal can only go through after one of the amount watchers has
     * accepted an amount of two or more digits; the send action also sets it false when the amount
     * is below the minimum.
     */
    private boolean isValid;

    //Interstitial Ad
    private InterstitialAd mInterstitialAd;

    //Native Ad
    private AdLoader adLoader;
    /**
     * Holds the native ad placed in the template so that onDestroyView can destroy it; it stays
     * null until an ad is displayed.
     */
    private NativeAd nativeAd;

    /**
     * The public no-argument constructor lets the framework re-create the fragment, for example
     * after a configuration change.
     */
    public WalletFragment() {
    }

    /**
     * Creates the fragment with its section index stored in the arguments bundle.
     */
    public static WalletFragment newInstance(int index) {
        WalletFragment fragment = new WalletFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Life Cycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
        mActivity = MainActivity.getInstance();
        // Records on the shared MainActivity instance that the wallet screen is now current.
        mActivity.mFragmentLocation = FragmentLocation.Wallet;
        mMain = MainApplication.getInstance();

        //Components
        textEarn = rootView.findViewById(R.id.textEarn);
        textMobileNo = rootView.findViewById(R.id.textMobileNo);
        editLoad = rootView.findViewById(R.id.editLoad);
        editGCash = rootView.findViewById(R.id.editGcash);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Opts this fragment into the options menu, so the send-wallet action reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the interstitial in the background. The field stays null until onAdLoaded runs,
        // and the send action shows the ad only if it has arrived by then.
        InterstitialAd.load(getActivity(),getString(R.string.interstial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // When the user closes the ad, this callback shows the submission message,
                        // so users who see the ad get the confirmation afterwards.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                Toast.makeText(getActivity(),"Your withdrawal request has been submitted",Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        //Components
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // use a item animation for adapter
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adapter
        mAdapter = new WalletHistoryAdapter(new ArrayList<>());
        // The adapter starts with an empty list, and getWithdraws appends the fetched records to
        // it later.
        recyclerView.setAdapter(mAdapter);

        //Variables
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();

        //Init user
        if (mActivity.currentUser != null) {
            // Balance and mobile number are filled only when MainActivity has both a signed-in
            // Firebase user and a loaded User; otherwise both fields keep their layout text.
            if (getActivity() != null) {
                if (mActivity.user != null) {
                    user = mActivity.user;

                    //Set earn
                    textEarn.setText("" + user.earn);
                    textMobileNo.setText(user.mobile);
                }
            }
        }

        //Get Withdraws
        if (mAuth.getUid() != null)
            getWithdraws();

        //Edit Text change
        editLoad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check runs only once the field holds two or more characters: typing 5 does
                // nothing, but 50 triggers it. Writing "0" into the other field keeps the two
                // amounts exclusive. That write fires the other watcher, but a single character is
                // below its threshold, so that watcher returns at once.
                if (editLoad.getText().toString().length() >= 2) {
                    //Reset
                    editGCash.setText("0");

                    //Changed
                    int amount = Integer.parseInt(editLoad.getText().toString());
                    // The balance is read back from textEarn rather than from user, so it reflects
                    // deductions already made on this screen by the send action.
                    int earn = Integer.parseInt(textEarn.getText().toString());

                    // Example: with a balance of 40, typing 55 sets isValid to false, resets the
                    // field to 0 and shows "₱40 maximum amount"; typing 35 sets isValid to true.
                    // Setting "0" re-enters this watcher, but one character skips the check.
                    if (amount > earn) {
                        isValid = false;
                        editLoad.setText("0");
                        Toast.makeText(getActivity(),String.format("₱%d maximum amount",earn),Toast.LENGTH_SHORT).show();
                    } else {
                        isValid = true;
                    }
                }
            }
        });

        //Edit Text change
        editGCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the load watcher for the GCash field: it zeroes the load field and caps
                // this amount at the displayed balance.
                if (editGCash.getText().toString().length() >= 2) {
                    //Reset
                    editLoad.setText("0");

                    //Changed
                    int amount = Integer.parseInt(editGCash.getText().toString());
                    int earn = Integer.parseInt(textEarn.getText().toString());

                    if (amount > earn) {
                        isValid = false;
                        editGCash.setText("0");
                        Toast.makeText(getActivity(),String.format("₱%d maximum amount",earn),Toast.LENGTH_SHORT).show();
                    } else {
                        isValid = true;
                    }
                }
            }
        });

        //Ads
        setupAds();
    }

    /**
     * Private Methods
     */
    private String generateReferenceId() {
        // Takes the last 12 characters of a random UUID string, which form its final hyphen-free
        // hex group; for example, xxxxxxxx-xxxx-xxxx-xxxx-1a2b3c4d5e6f gives 1a2b3c4d5e6f.
        String id = UUID.randomUUID().toString();
        String idStr = id.substring(id.length() - 12);
        return idStr;
    }

    private void closeKeyBoard(EditText editText) {
        // Needs the fragment to still be attached, since getActivity supplies the system service;
        // the keyboard is hidden using the given field's window token.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard before the view is torn down and releases the native ad that was
        // shown in the template.
        closeKeyBoard(editLoad);
        if (nativeAd != null)
            nativeAd.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks connectivity on every resume and shows the no-internet dialog when offline.
        if (!mMain.checkConnection(getActivity()))
            mActivity.showDialog("No internet", "Please check your internet connection.");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_send_wallet) {
            if (mMain.checkConnection(getActivity())) {

                // The type defaults to load. A positive GCash amount overrides both the type and
                // the amount, so if both fields were positive the GCash value is sent.
                String type = "load";
                int amount = 0;
                if (editLoad.length() > 0 && Integer.parseInt(editLoad.getText().toString()) > 0) {
                    amount = Integer.parseInt(editLoad.getText().toString());
                }
                if (editGCash.length() > 0 && Integer.parseInt(editGCash.getText().toString()) > 0) {
                    type = "gcash";
                    amount = Integer.parseInt(editGCash.getText().toString());
                }

                // Example: 9 in either field, or both fields at zero, leaves the amount below 10.
                // The code then shows "₱10 minimum amount" and returns false without making a
                // request.
                if (amount < 10) {
                    isValid = false;
                    editGCash.setText("0");
                    Toast.makeText(getActivity(),String.format("₱10 minimum amount"),Toast.LENGTH_SHORT).show();
                    return false;
                }

                // This only warns; the same missing number also fails the condition below, so no
                // request is made.
                if (textMobileNo.getText().toString().length() <= 0)
                    Toast.makeText(getActivity(), "Please update your mobile number.", Toast.LENGTH_SHORT).show();

                int earn = Integer.parseInt(textEarn.getText().toString());

                // A request needs all three: an amount within the displayed balance, a watcher's
                // approval in isValid, and a mobile number. If any is missing, the tap is consumed
                // with no request.
                if (amount <= earn && isValid && textMobileNo.getText().toString().length() > 0) {
                    //Show interstitial ad
                    earn -= amount;
                    String referenceId = "";
                    // If generating the reference ID throws, the exception is logged and the
                    // request still goes out.
                    try {
                        referenceId = generateReferenceId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    withdraw(amount, type, referenceId);
                    textEarn.setText("" + earn);

                    //Update user info
                    mActivity.user.earn = earn;
                    // The reduced balance is pushed through MainActivity before the server
                    // answers. Example: with a balance of 100 and an amount of 30, 70 is shown and
                    // stored; withdraw's failure path adds the 30 back.
                    mActivity.updateUserInfo();

                    //Close keyboard
                    editLoad.clearFocus();
                    closeKeyBoard(editLoad);

                    //Show ad
                    if (mInterstitialAd != null) {
                        // Shows the ad only if it has loaded; onAdShowedFullScreenContent clears
                        // the reference so the same ad is not shown twice.
                        mInterstitialAd.show(getActivity());
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }

                }
            } else {
                mActivity.showDialog("No internet", "Please check your internet connection.");
            }

            // Returns true for the send action whether or not a request was made, marking the menu
            // event as handled.
            return true;
        }

        // Other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * API Request
     */
    private void withdraw(int amount, String type, String referenceId) {
        // The API key comes from MainActivity's shared preferences.
        String api_key = mActivity.sharedpreferences.getString("api_key", "");
        //Withdraw
        Api.retrofit.withdraw(api_key, user.email, 0, user.name, user.avatar, amount, type, referenceId, "pending",
                user.mobile, user.total_earn, user.earn)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // A response can arrive successfully yet carry an error flag. That case is
                        // routed to processFailure, so it gets the same refund as the failures
                        // reported there.
                        if (!data.data.isError()) {
                            Toast.makeText(mMain,"Your withdrawal request has been submitted",Toast.LENGTH_SHORT).show();
                            // On success the user is taken back to the previous screen.
                            mActivity.navController.popBackStack();
                        } else {
                            processFailure(data.data.getCode(), data.data.getMessage());
                        }
                    }

                    @Override
                    public void processFailure(int code, String message) {
                        //No withdrawal was recorded: put the deducted amount back
                        mActivity.user.earn += amount;
                        textEarn.setText("" + mActivity.user.earn);
                        mActivity.updateUserInfo();
                        Toast.makeText(mMain, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches this user's withdrawal history by email and appends it to the adapter; nothing is
     * requested without a user, and failures are ignored.
     */
    private void getWithdraws() {
        if (user == null)
            return;

        //Get Withdraws
        String api_key = mActivity.sharedpreferences.getString("api_key", "");
        Api.retrofit.getAllWithdraws(api_key, user.email)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<WithdrawsData>() {
                    @Override
                    public void onSuccess(WithdrawsData data) {
                        if (!data.data.isError()) {
                            ArrayList withdraws = new ArrayList<>();
                            // Items are copied into a fresh list and appended only when the
                            // response has at least one, so an empty response leaves the adapter
                            // untouched.
                            if (data.withdraws.size() > 0) {
                                for (int i = 0; i < data.withdraws.size(); i++) {
                                    withdraws.add(data.withdraws.get(i));
                                }

                                mAdapter.addItems(withdraws);
                            }
                        }
                    }

                    @Override
                    public void processFailure(int code, String message) {

                    }
                });
    }

    /**
     * Requests one native ad and displays it in the layout's template view.
     */
    private void setupAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_id));

        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The load can finish after the fragment's view is gone; in that case the
                        // ad is destroyed instead of being shown.
                        if (getActivity() == null || getView() == null) {
                            nativeAd.destroy();
                            return;
                        }

                        // Show the ad.
                        if (!adLoader.isLoading()) {
                            // The ad is displayed only when the loader has no further ads pending.
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            TemplateView template = getView().findViewById(R.id.my_template);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                            // Keeps the displayed ad so onDestroyView can release it.
                            WalletFragment.this.nativeAd = nativeAd;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures are ignored and no ad is displayed.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
