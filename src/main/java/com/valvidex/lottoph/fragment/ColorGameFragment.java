/*
 * Runs a color-betting wheel game. The player enters a coin bet, picks red or white and taps spin.
 * The wheel lands on a random one of twelve alternating slices, and a matching color pays back
 * twice the bet. Coin and spin counters live on the activity's user object, and the handlers
 * change them directly; after each spin and on pause, the totals are sent to the server when there
 * is a signed-in user. An interstitial ad is loaded once per view and shown on a tap count kept on
 * the activity. Sound effects share one MediaPlayer, which is released before each new clip.
 */
package com.valvidex.lottoph.fragment;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daasuu.cat.CountAnimationTextView;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.LuckyNumberAdapter;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.util.Constants;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class ColorGameFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private Button buttonSignIn;
    private ImageButton buttonSpin;
    private ImageView profileImage;
    private ImageView buttonHelp;
    private CountAnimationTextView textCoin;
    private TextView textTitle;
    private MainActivity mActivity;
    private View rootView;
    private RadioGroup rgColor;
    private EditText editAmount;

    private MainApplication mMain = null;
    private int RC_SIGN_IN = 9001;
    private TextView textDoubleCount;
    private LuckyWheelView luckyWheelView;
    /**
     * Wheel slices, filled by setWheelData; the spin target is an index into this list.
     */
    private List<LuckyItem> data = new ArrayList<>();
    /**
     * Compared ignoring case with the lowercase slice tags, so "Red" matches "red".
     */
    private String colorSelected = "Red";
    private MediaPlayer mp;
    /**
     * Stake already taken from the coins when spin was tapped; read again when the wheel stops to
     * pay out twice this amount.
     */
    private int bet;
    private LuckyNumberAdapter adapter;
    private SpinKitView spin_kit;
    private static final String TAG = "SpinFragment";

    private RewardedAd mRewardedAd;
    private InterstitialAd mInterstitialAd;

    public static ColorGameFragment newInstance(int sectionNumber) {
        ColorGameFragment fragment = new ColorGameFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ColorGameFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_colorgame, container, false);
        mActivity = (MainActivity) getActivity();
        mMain = MainApplication.getInstance();
        mActivity.mFragmentLocation = FragmentLocation.ColorGame;

        spin_kit = rootView.findViewById(R.id.spin_kit);
        buttonSignIn = rootView.findViewById(R.id.buttonLoginGoogle);
        textCoin = rootView.findViewById(R.id.textCoin);
        textTitle = rootView.findViewById(R.id.textJackpot);
        luckyWheelView = rootView.findViewById(R.id.luckyWheel);
        profileImage = rootView.findViewById(R.id.imageView);
        buttonSpin = rootView.findViewById(R.id.button2);
        buttonHelp = rootView.findViewById(R.id.button_help);
        rgColor = rootView.findViewById(R.id.rgFilter);

        editAmount = rootView.findViewById(R.id.editAmount);
        textDoubleCount = rootView.findViewById(R.id.textScore);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads once per view creation. mInterstitialAd stays null until the load succeeds, and
        // the spin handler only logs when it is still null.
        InterstitialAd.load(getActivity(),getString(R.string.interstial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                // Set the ad reference to null so you don't show the ad a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad, so later threshold taps skip showing one.
                        mInterstitialAd = null;
                    }
                });

        buttonHelp.setOnClickListener((View view1) -> {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setTitle("Info");
            builder1.setMessage("1. Input the coins you want to bet.\n2. Choose the color you want. Red or White\n3. Tap the SPIN button for a chance to double your coins.");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "Close",
                    (di, i) -> {
                        di.dismiss();
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        });

        // Must run before setData, because the slice list is empty until it is filled.
        setWheelData();

        luckyWheelView.setData(data);
        // Sets the wheel's round count to a random value from 3 to 7.
        luckyWheelView.setRound(getRandomRound());

        int dim = getResources().getDimensionPixelSize(R.dimen.secondary_text_size);
        luckyWheelView.setLuckyWheelSecondaryTextSize(dim);

        // A color int of 0 is fully transparent, and 0xffffffff is opaque white.
        luckyWheelView.setLuckyWheelBackgrouldColor(0);
        luckyWheelView.setLuckyWheelTextColor(0xffffffff);
        luckyWheelView.setLuckyWheelCenterImage(getResources().getDrawable(R.drawable.center_image));
        // With touch off, the wheel turns only through the spin button.
        luckyWheelView.setTouchEnabled(false);

        // The checks run in this order: connection, then remaining spins, then the ad counter,
        // then the bet amount. When totalNumber is zero or below, the tap ends silently before
        // anything changes.
        buttonSpin.setOnClickListener((View view1) -> {
            if (!mMain.checkConnection(getActivity())) {
                mActivity.showDialog("No internet", "Please check your internet connection.");
                return;
            }

            if (mActivity.user.totalNumber <= 0) {
                return;
            }

            // Once the counter reaches the constant, it goes back to 0 and is raised to 1 by the
            // increment below. From then on the ad is tried again on every N-th tap, where N is
            // the constant's value.
            if (mActivity.countDoubleRewardsTap >= Constants.DOUBLECOINS_ADS_COUNT_DISPLAY) {
                Log.d(TAG, "Ad was dismissed.");
                mActivity.countDoubleRewardsTap = 0;

                if (mInterstitialAd != null && mActivity.info.isShowAds) {
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            }

            // The counter rises before the amount is checked, so taps rejected for a bad amount
            // still count toward the next ad.
            if (mActivity != null) {
                mActivity.countDoubleRewardsTap++;
            }

            // The stake leaves the balance right away. For example, with 100 coins and an amount
            // of 30, the display shows 70, and a win later adds 60 to make 130.
            if (editAmount.getText().toString().length() > 0) {
                int amount = Integer.parseInt(editAmount.getText().toString());
                // Only amounts from 1 to the current coin balance are accepted.
                if (amount <= 0 || amount > mActivity.user.coins) {
                    Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                mActivity.user.coins -= amount;
                bet = amount;
                textCoin.setText(String.format("%d", mActivity.user.coins));
            } else {
                Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // The color choices are locked while the wheel spins, so the color compared at the
            // stop is the one chosen at the tap; they are unlocked in LuckyRoundItemSelected.
            for (int i = 0; i < rgColor.getChildCount(); i++) {
                ((RadioButton) rgColor.getChildAt(i)).setEnabled(false);
            }

            // Any of the twelve slices can be the target, with equal weight. Six slices are red
            // and six are white, so a match comes up half the time.
            int index = getRandomIndex();
            luckyWheelView.startLuckyWheelWithTargetIndex(index);
        });

        editAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An entry above the balance is replaced with "0" and a toast shows the maximum.
                // That setText fires this watcher again, but "0" is no longer above a balance that
                // is not negative, so it stops there.
                if (editAmount.getText().toString().length() > 0) {
                    if (Long.parseLong(editAmount.getText().toString()) > mActivity.user.coins) {
                        editAmount.setText("0");

                        Toast.makeText(getActivity(), String.format("₱%d max", mActivity.user.coins), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        rgColor.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            View radioButton = group.findViewById(group.getCheckedRadioButtonId());
            // The color is read from the checked button's tag, not its label.
            colorSelected = radioButton.getTag().toString();
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // Stops if the fragment has been detached from its activity by the time the wheel
                // stops.
                if (getActivity() == null) {
                    return;
                }

                // Turns spin back on after LuckyRoundStartRunning turned it off.
                buttonSpin.setEnabled(true);

                if (mp != null) {
                    mp.stop();
                }

                // A win adds twice the bet, which includes returning the stake. A loss changes
                // nothing here, because the stake was already taken. The count animation runs from
                // the old balance to the new one over 1000 ms, using int values.
                if (data.get(index).tag.equalsIgnoreCase(colorSelected)) {
                    int currentCoins = (int) mActivity.user.coins;
                    mActivity.user.coins += (bet * 2);
                    textCoin.setAnimationDuration(1000).countAnimation(currentCoins, (int) mActivity.user.coins);

                    if (mp != null) {
                        mp.release();
                    }
                    mp = MediaPlayer.create(getActivity(), R.raw.coins);
                    mp.setVolume(0.5f, 0.5f);
                    mp.start();
                }

                for (int i = 0; i < rgColor.getChildCount(); i++) {
                    ((RadioButton) rgColor.getChildAt(i)).setEnabled(true);
                }

                // Only a signed-in user's totals are sent to the server.
                if (mActivity.currentUser != null) {
                    updateCoins();
                }
            }

            @Override
            public void LuckyRoundStartRunning() {
                buttonSpin.setEnabled(false);
                if (mp != null) {
                    mp.release();
                }
                // The spin clip is slowed to half speed and half pitch only from API level 23 up,
                // where PlaybackParams exists.
                mp = MediaPlayer.create(getActivity(), R.raw.spin1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams pp = new PlaybackParams();
                    pp.setSpeed(0.5f);
                    pp.setPitch(0.5f);
                    mp.setVolume(0.5f, 0.5f);
                    mp.setPlaybackParams(pp);
                }

                // Each spin that starts uses up one of the counted spins checked when spin is
                // tapped.
                mActivity.user.totalNumber--;
                textDoubleCount.setText("" + mActivity.user.totalNumber);
            }
        });

        textCoin.setText("" + mActivity.user.coins);
        textDoubleCount.setText("" + mActivity.user.totalNumber);
    }

    /**
     * Returns 0 to 11 for the twelve slices.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(data.size());
    }

    /**
     * nextInt(5) gives 0 to 4, so the result is 3 to 7.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(5) + 3;
    }

    /**
     * Sends the totals when leaving the screen, so coins changed here are stored on the server for
     * a signed-in user.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (mActivity.currentUser != null) {
            updateCoins();
        }
    }

    /**
     * Sends every user counter with the stored API key, or an empty key when none is stored, and
     * the account email. The request runs on the io scheduler and its result arrives on the main
     * thread. A success is ignored and a failure is only logged, so the local values stay as they
     * are either way.
     */
    public void updateCoins() {
        if (mActivity == null) {
            return;
        }

        String apiKey = mActivity.sharedpreferences.getString("api_key", "");
        Api.retrofit.updateCoins1(apiKey, mActivity.currentUser.getEmail(),
                        mActivity.user.coins,
                        mActivity.user.totalSpin,
                        mActivity.user.totalScratch,
                        mActivity.user.totalNumber,
                        mActivity.user.is_video,
                        mActivity.user.total_earn,
                        mActivity.user.earn
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                    }

                    @Override
                    public void processFailure(int status, String error) {
                        Log.d("test", "updateCoins error");
                    }
                });
    }

    /**
     * Builds twelve slices that alternate red and white, starting with red, so even indexes are
     * red and odd ones are white; for example, index 4 is red. The secondary text is empty, so no
     * slice has a label.
     */
    private void setWheelData() {
        LuckyItem luckyItem = new LuckyItem();
        luckyItem.secondaryText = "";
        luckyItem.tag = "red";
        luckyItem.color = getResources().getColor(R.color.red);
        luckyItem.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem);

        LuckyItem luckyItem21 = new LuckyItem();
        luckyItem21.secondaryText = "";
        luckyItem21.tag = "white";
        luckyItem21.color = getResources().getColor(R.color.white);
        luckyItem21.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem21);

        LuckyItem luckyItem22 = new LuckyItem();
        luckyItem22.secondaryText = "";
        luckyItem22.tag = "red";
        luckyItem22.color = getResources().getColor(R.color.red);
        luckyItem22.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem22);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.secondaryText = "";
        luckyItem2.tag = "white";
        luckyItem2.color = getResources().getColor(R.color.white);
        luckyItem2.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem2);

        LuckyItem luckyItem23 = new LuckyItem();
        luckyItem23.secondaryText = "";
        luckyItem23.tag = "red";
        luckyItem23.color = getResources().getColor(R.color.red);
        luckyItem23.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem23);

        LuckyItem luckyItem24 = new LuckyItem();
        luckyItem24.secondaryText = "";
        luckyItem24.tag = "white";
        luckyItem24.color = getResources().getColor(R.color.white);
        luckyItem24.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem24);

        LuckyItem luckyItem25 = new LuckyItem();
        luckyItem25.secondaryText = "";
        luckyItem25.tag = "red";
        luckyItem25.color = getResources().getColor(R.color.red);
        luckyItem25.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem25);

        LuckyItem luckyItem26 = new LuckyItem();
        luckyItem26.secondaryText = "";
        luckyItem26.tag = "white";
        luckyItem26.color = getResources().getColor(R.color.white);
        luckyItem26.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem26);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.secondaryText = "";
        luckyItem5.tag = "red";
        luckyItem5.color = getResources().getColor(R.color.red);
        luckyItem5.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.secondaryText = "";
        luckyItem6.tag = "white";
        luckyItem6.color = getResources().getColor(R.color.white);
        luckyItem6.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.secondaryText = "";
        luckyItem7.tag = "red";
        luckyItem7.color = getResources().getColor(R.color.red);
        luckyItem7.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.secondaryText = "";
        luckyItem8.tag = "white";
        luckyItem8.color = getResources().getColor(R.color.white);
        luckyItem8.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem8);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; the spin button runs its own connection check before each spin.
        if (!mMain.checkConnection(getActivity())) {
            mActivity.showDialog("No internet", "Please check your internet connection.");
        }
    }

}
