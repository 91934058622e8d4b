/*
 * Runs a spin-the-wheel game screen backed by Firebase Auth (via Google Sign-In), the Firebase
 * Realtime Database and rewarded and interstitial ads. updateUI attaches database listeners that
 * fill the shared fields (info, userInfo, countSpin, totalWinners, infoWinners, addedCoins,
 * totalUserTrans), and the wheel callbacks and dialogs read and change those same fields. A spin
 * takes a uniformly random segment index; the wheel's selection callback then adds coins, grants
 * two more spins or opens congratulationsDialog for the jackpot. Progress goes back to the user's
 * record when a rewarded ad pays out, when a jackpot is written, and in onPause. setWheelData must
 * fill data before it is handed to the wheel, and the listeners are detached before each rebuild
 * and in onDestroyView.
 */
package com.valvidex.lottoph.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daasuu.cat.CountAnimationTextView;
import com.valvidex.lottoph.BuildConfig;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.model.Info;
import com.valvidex.lottoph.model.User;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

import tyrantgit.explosionfield.ExplosionField;

public class SpinFragmentNew extends Fragment {

    /**
     * Log tag for this class; some callbacks below log under the literal "TAG" instead.
     */
    private static final String TAG = "SpinFragment";
    private MainApplication mMain = null;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Root reference plus the "info", "winners" and "user_transactions/<uid>" nodes; updateUI
     * assigns the last three, and removeListeners uses them to detach.
     */
    private DatabaseReference database, infoReference, winnersReference, transReference;
    /**
     * Each listener is stored beside its reference so removeListeners can detach it before
     * updateUI attaches a new one, which stops callbacks from stacking.
     */
    private ValueEventListener infoListener, winnersListener, userListener, transListener;
    /**
     * Points at users/<uid> once a user is signed in; click handlers and onPause check it for null
     * to tell whether there is a signed-in record to write to.
     */
    DatabaseReference userReference;
    /**
     * Latest snapshot of the "info" node; it stays null until the first callback, and the spin
     * button falls back to false in that case.
     */
    private Info info;
    private Button buttonSignIn;
    private ImageButton buttonSpin;
    private ImageView buttonAdsVideo, buttonReset, buttonHelp, buttonRewards, buttonScratch;
    /**
     * textScore shows the remaining spins; textVideoCount is shown only while the user has not yet
     * claimed the video bonus.
     */
    TextView textScore, textVideoCount;
    CountAnimationTextView textCoin;
    private TextView textTitle;
    /**
     * Obtained through MainActivity.getInstance() and used for navigation, dialog contexts and
     * finishing the app.
     */
    private MainActivity mMainActivity;
    /**
     * Rewarded ad loaded once in onViewCreated; it is cleared when shown, so after one showing the
     * video button reports it is not ready.
     */
    private RewardedAd mRewardedAd;
    /**
     * Interstitial loaded once in onViewCreated and cleared when shown; it is offered after the
     * rewarded ad is dismissed and when a congratulations dialog is closed.
     */
    private InterstitialAd mInterstitialAd;
    private SpinKitView spin_kit;
    private View rootView;
    /**
     * The signed-in user's record as last read or created by the user listener; null until that
     * first callback arrives.
     */
    private User userInfo;
    /**
     * Overlay attached to the activity window so a clicked view can be blown apart by explode().
     */
    private ExplosionField mExplosionField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up views and services here; listeners, ads and wheel
        // data are wired in onViewCreated, once these fields exist.
        rootView = inflater.inflate(R.layout.fragment_spin, container, false);

        // Attaching to the activity window lets the explosion draw outside this fragment's bounds.
        mExplosionField = ExplosionField.attach2Window(getActivity());
        mMainActivity = MainActivity.getInstance();
        mMain = MainApplication.getInstance();
        // Records on the activity that the Spin screen is currently shown.
        mMainActivity.mFragmentLocation = FragmentLocation.Spin;
        spin_kit = rootView.findViewById(R.id.spin_kit);

        buttonSignIn = rootView.findViewById(R.id.buttonLoginGoogle);
        textScore = rootView.findViewById(R.id.textScore);
        textCoin = rootView.findViewById(R.id.textCoin);
        textTitle = rootView.findViewById(R.id.textJackpot);
        textVideoCount = rootView.findViewById(R.id.textVideoAddCount);
        luckyWheelView = rootView.findViewById(R.id.luckyWheel);
        buttonAdsVideo = rootView.findViewById(R.id.button_ads_video);
        buttonSpin = rootView.findViewById(R.id.button2);
        buttonReset = rootView.findViewById(R.id.button_reset);
        buttonHelp = rootView.findViewById(R.id.button_help);
        buttonRewards = rootView.findViewById(R.id.button_rewards);
        buttonScratch = rootView.findViewById(R.id.button_scratch);
        konfettiView = rootView.findViewById(R.id.viewKonfetti);
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        // Asking for an ID token for the web client ID is what lets firebaseAuthWithGoogle turn
        // the Google account into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        return rootView;
    }

    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private int RC_SIGN_IN = 9001;
    /**
     * countSpin mirrors the user's stored "score" (spins left); countCoins is built up locally
     * from wheel results and is written back only when it is positive.
     */
    int countSpin = 0, countCoins = 0;
    /**
     * totalWinners and totalUserTrans are child counts kept current by listeners; infoWinners and
     * addedCoins come from the info record and set the jackpot limit and the consolation coins.
     */
    private long totalWinners = 0, infoWinners = 0, addedCoins = 0, totalUserTrans = 0;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");
        // The progress spinner stays up until the user snapshot arrives, or until updateUI takes
        // the signed-out branch.
        spin_kit.setVisibility(View.VISIBLE);

        FirebaseUser user = mAuth.getCurrentUser();
        // Attaches the info, winners and (if signed in) user listeners; they fire asynchronously
        // and fill the game state later.
        updateUI(user);
        // animate() starts by itself: after 500 ms the scratch button turns a full 360 degrees on
        // the Y axis over 1000 ms.
        buttonScratch.animate().rotationY(360f).setDuration(1000).setStartDelay(500).setInterpolator(new AccelerateDecelerateInterpolator());

        buttonScratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.navController.navigate(R.id.action_navigation_spin_to_navigation_scratchAndWin);

            }
        });


        // Saves the current coins first, only when signed in and only if there is at least one
        // coin, then opens the color game whether or not anything was saved.
        buttonRewards.setOnClickListener(v -> {
            if (userReference != null) {
                mExplosionField.explode(v);
                HashMap<String, Object> data = new HashMap<>();
                if (countCoins > 0) {
                    data.put("coins", countCoins);
                    userReference.updateChildren(data);
                } else {
                    Toast.makeText(mMain, "You have 0 coin to play Double the Coins.", Toast.LENGTH_SHORT).show();
                }
            }
            mMainActivity.navController.navigate(R.id.action_navigation_spin_to_navigation_colorGame);

        });

        // One request object is used for both ad loads below.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getString(R.string.interstial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        // Logging only, apart from clearing the reference once the ad has shown,
                        // so the same interstitial object is never shown twice.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

        // Loaded once per view creation; a failed load leaves mRewardedAd null, and the video
        // button then shows a not-ready toast.
        RewardedAd.load(getActivity(), getString(R.string.reward_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.getMessage());
                mRewardedAd = null;

            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Log.d(TAG, "Ad was loaded.");
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad was shown.");
                        // Clearing here means this ad object can be shown only once.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d(TAG, "Ad failed to show.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed; follow up with the interstitial if it is loaded.
                        Log.d(TAG, "Ad was dismissed.");
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                });
            }
        });

        // Calling updateUI again is harmless to the listener count because it begins with
        // removeListeners, which detaches the set attached by the first call.
        updateUI(user);
        // Static help dialog listing the game rules; it is cancelable and only dismisses itself.
        buttonHelp.setOnClickListener(v -> {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setTitle("Info");
            builder1.setMessage("1. Spin the wheel for a chance to be one(1) of the lucky winners of Jackpot prize.\n" +
                    "2. Additional +10 spin everyday\n" +
                    "3. Check all the Jackpot winners on Winners tab.\n" +
                    "4. Collect coins to win cash on Leaderboard. After the reset time all your spins and coins will go back to zero.\n" +
                    "5. To withdraw, go to Profile->Wallet and enter the amount you want to withdraw. All request will be validated. \n" +
                    "6. Watch video ads to get +10 bonus spin. Don't skip the ads to get the bonus.");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "Close",
                    (dialog, id) -> dialog.dismiss());


            AlertDialog alert11 = builder1.create();
            alert11.show();
        });

        buttonReset.setOnClickListener(v -> {
        });

        // Acts as a toggle: it signs out if a Firebase user exists, otherwise it starts the Google
        // sign-in intent, and the spinner shows while either completes.
        buttonSignIn.setOnClickListener(v -> {
            spin_kit.setVisibility(View.VISIBLE);
            FirebaseUser currentUser = mAuth.getCurrentUser();
            if (currentUser != null) {
                signOut();
            } else {
                signIn();
            }

        });

        buttonAdsVideo.setOnClickListener(v -> {
            // Blocks the bonus when user data has not loaded yet or the bonus was already claimed
            // (is_video true), so it can be earned once until that flag is reset in the record.
            if (userInfo == null || userInfo.is_video) {
                Toast.makeText(getContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mRewardedAd != null) {

                // The reward callback fires only when the ad reports an earned reward, so skipping
                // the video gives no spins.
                mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        String rewardType = rewardItem.getType();
                        // Adds 10 spins; for example 3 left becomes 13, and that count is stored
                        // as "score" together with is_video=true so the bonus cannot be claimed
                        // again.
                        countSpin = countSpin + 10;
                        if (userReference != null) {
                            HashMap<String, Object> add = new HashMap<>();
                            add.put("is_video", true);
                            add.put("score", countSpin);
                            userReference.updateChildren(add);
                            textVideoCount.setVisibility(View.GONE);
                        }
                        // With countSpin raised by 10 this branch always enables touch; it mirrors
                        // the same check used elsewhere.
                        if (countSpin == 0) {
                            luckyWheelView.setTouchEnabled(false);
                        } else
                            luckyWheelView.setTouchEnabled(true);
                        textScore.setText(setSpinCount(countSpin));
                        textCoin.setText("" + countCoins);
                        Toast.makeText(getContext(), "Rewarded Spin: " + 10, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getContext(), "The rewarded ad wasn't ready yet.", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "The rewarded ad wasn't ready yet.");
            }
        });

        // setWheelData replaces the data field, so it has to run before setData receives that
        // list.
        setWheelData();
        luckyWheelView.setData(data);
        // nextInt(5)+3 gives a value from 3 to 7.
        luckyWheelView.setRound(getRandomRound());
        int textSize = getResources().getDimensionPixelSize(R.dimen.secondary_text_size);
        luckyWheelView.setLuckyWheelSecondaryTextSize(textSize);
        luckyWheelView.setLuckyWheelTextColor(0xffffffff);
        luckyWheelView.setLuckyWheelBackgroundImage(getResources().getDrawable(R.drawable.spinning_wheel_1));
        luckyWheelView.setLuckyWheelCenterImage(getResources().getDrawable(R.drawable.center_image));

        // Does nothing with no spins left; the spin count is reduced in LuckyRoundStartRunning,
        // not here.
        buttonSpin.setOnClickListener(v -> {
            if (countSpin > 0) {
                // The outcome is chosen here, before the wheel moves, and the animation is told to
                // stop on that index.
                int index = getRandomIndex();
                Log.d(TAG, "spin " + index + "=" + data.get(index).secondaryText);
                // The second argument is the info record's jackpotAllowWin, or false while info
                // has not arrived yet.
                if (info != null)
                    luckyWheelView.startLuckyWheelWithTargetIndex(index, info.jackpotAllowWin);
                else
                    luckyWheelView.startLuckyWheelWithTargetIndex(index, false);

            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                // The fragment may be detached by the time the animation ends; stopping early
                // avoids a null context below.
                if (getActivity() == null) return;
                // Stops the spin sound from LuckyRoundStartRunning.
                if (mp != null)
                    mp.stop();
                // Re-enables the button that LuckyRoundStartRunning disabled, so only one spin
                // runs at a time.
                buttonSpin.setEnabled(true);
                if (countSpin == 0) {
                    luckyWheelView.setTouchEnabled(false);
                } else
                    luckyWheelView.setTouchEnabled(true);
                // Any label other than "Jackpot" and "+2 Spin" is treated as a coin amount, so
                // every other segment must hold an integer string or parseInt throws.
                if (!data.get(index).secondaryText.equals("Jackpot") && !data.get(index).secondaryText.equals("+2 Spin")) {
                    if (mp != null)
                        mp.release();
                    mp = MediaPlayer.create(getActivity(), R.raw.coins);
                    mp.setVolume(0.5f, 0.5f);
                    mp.start();
                    // The previous value is kept so the counter animates from old to new; landing
                    // on "4000" with 100 coins animates 100 to 4100.
                    int prevCoins = countCoins;
                    countCoins = countCoins + Integer.parseInt(data.get(index).secondaryText);
                    textCoin.setAnimationDuration(1000).countAnimation(prevCoins, countCoins);
                }
                // The extra-spin toast and the dialog need a live context.
                if (getContext() != null) {
                    if (data.get(index).secondaryText.equals("Jackpot")) {
                        congratulationsDialog();
                    } else if (data.get(index).secondaryText.equals("+2 Spin")) {
                        // Two spins are added locally; they reach the database later, in onPause
                        // or another write of "score".
                        countSpin = countSpin + 2;
                        textScore.setText(setSpinCount(countSpin));
                        Toast.makeText(getContext(), "+2 extra Spin", Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void LuckyRoundStartRunning() {
                Log.d("test", "test running");
                // Pre-decrement so the label shows the count after this spin, for example 3
                // becomes 2.
                textScore.setText(setSpinCount(--countSpin));
                buttonSpin.setEnabled(false);
                if (mp != null)
                    mp.release();
                // Releasing the old player first frees the previous sound before a new one is
                // created.
                mp = MediaPlayer.create(getActivity(), R.raw.spin1);

                // PlaybackParams and setPlaybackParams need API 23, so on older devices the sound
                // keeps default speed, pitch and volume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams myPlayBackParams = new PlaybackParams();
                    myPlayBackParams.setSpeed(0.5f);
                    myPlayBackParams.setPitch(0.5f);
                    mp.setVolume(0.5f, 0.5f);
                    mp.setPlaybackParams(myPlayBackParams);
                }
            }
        });


    }

    /**
     * Uniform over data.size() entries; with the 16 segments each is hit with probability 1/16, so
     * "2000", which appears three times, comes up 3/16 of the time.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(data.size());
    }

    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(5) + 3;
    }

    /**
     * Plays the win sound, then either records a real jackpot win or, when the winners limit is
     * reached or the user already won, grants consolation coins instead.
     */
    private void congratulationsDialog() {
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(getActivity(), R.raw.win2);
        mp.setVolume(0.5f, 0.5f);
        mp.start();
        // Only users who have not won yet can win, and only while the winners node has fewer
        // children than the info limit; for example with a limit of 5 and 4 winners, one more win
        // is allowed.
        if (totalWinners < infoWinners && !userInfo.is_winner) {

            // Without the winners reference nothing is written, but the jackpot dialog below is
            // shown anyway.
            if (winnersReference != null) {
                konfettiView.build()
                        .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                        .streamFor(300, 3000L);
                // userInfo is updated in memory and the changed fields are copied into a partial
                // update so other user fields are left as stored.
                HashMap<String, Object> win = new HashMap<>();
                userInfo.total_win = userInfo.total_win + 1;
                userInfo.version = BuildConfig.VERSION_CODE;
                userInfo.is_winner = true;
                userInfo.setCoins(countCoins);
                userInfo.score = countSpin;
                // prev_earn is captured before the prize is added; with earn 50 and a prize of
                // 100, prev_earn is 50 and earn becomes 150.
                win.put("prev_earn", userInfo.earn);
                userInfo.earn = userInfo.earn + info.jackpotPrize;
                userInfo.total_earn = userInfo.total_earn + info.jackpotPrize;
                userInfo.prize = info.jackpotPrize;
                win.put("total_win", userInfo.total_win);
                win.put("version", userInfo.version);
                win.put("is_winner", userInfo.is_winner);
                win.put("earn", userInfo.earn);
                win.put("total_earn", userInfo.total_earn);
                win.put("score", countSpin);
                try {
                    win.put("prize", info.jackpotPrize);
                    win.put("photo", userInfo.photo);
                } catch (Exception ignored) {
                }
                // Coins are written only when positive, the same rule used in onPause and the
                // rewards button.
                if (countCoins > 0)
                    win.put("coins", countCoins);
                userReference.updateChildren(win);

                try {
                    // The transaction key is the current child count, then it is post-incremented;
                    // with 3 entries this writes key "3" and moves to 4, and the transactions
                    // listener later recounts.
                    database.child("user_transactions").child(userInfo.id).child("" + totalUserTrans++).setValue(userInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Keyed by uid, so each user has at most one winners entry; the write also raises
                // totalWinners through the winners listener.
                database.child("winners").child(userInfo.id).setValue(userInfo);

            }
            // Transparent, untitled dialog using the congratulations layout; closing it offers the
            // interstitial if one is loaded.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.congratulations_dialog);
            dialog.setCanceledOnTouchOutside(true);


            TextView text = dialog.findViewById(R.id.textMessage);
            text.setText("You have won the Jackpot prize.");
            View dialogButton = dialog.findViewById(R.id.button3);
            dialogButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            });
            dialog.show();
        } else {
            // Consolation path: same dialog layout, but with a coins image and the max-winners
            // message.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.congratulations_dialog);
            dialog.setCanceledOnTouchOutside(true);

            ImageView imageView = dialog.findViewById(R.id.imageView3);
            imageView.setImageResource(R.drawable.coins);

            TextView prize = dialog.findViewById(R.id.textTitle);
            int prevCoins = countCoins;
            // Uses the info record's jackpotAddCoins when positive, otherwise 30000; with 0
            // configured and 1200 coins the total becomes 31200.
            if (addedCoins > 0)
                countCoins = (int) (countCoins + addedCoins);
            else {
                addedCoins = 30000L;
                countCoins = (int) (countCoins + addedCoins);
            }
            // addedCoins is a long, which %d formats directly.
            prize.setText(String.format("+%d coins", addedCoins));
            textCoin.setAnimationDuration(1000).countAnimation(prevCoins, countCoins);
            TextView text = dialog.findViewById(R.id.textMessage);
            text.setText(R.string.spiel_reached_max_winners);
            View dialogButton = dialog.findViewById(R.id.button3);
            dialogButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            });
            dialog.show();
        }
    }

    /**
     * Wheel view from onCreateView; its touch state follows whether any spins are left.
     */
    LuckyWheelView luckyWheelView;
    /**
     * Segment list shared by the wheel and the spin logic; an index from getRandomIndex is used
     * both to aim the wheel and to look up the prize.
     */
    private List<LuckyItem> data = new ArrayList<>();

    /**
     * Builds the 16 segments in fixed order; the order matters because indices in data are the
     * wheel's target indices, and the labels decide the prize.
     */
    private void setWheelData() {
        data = new ArrayList<>();
        LuckyItem luckyItem0 = new LuckyItem();
        // Index 0 and the last entry are the only segments that get the bg_spin_item drawable and
        // the red color.
        luckyItem0.secondaryText = "Jackpot";
        luckyItem0.color = getResources().getColor(R.color.red);
        luckyItem0.drawable = getResources().getDrawable(R.drawable.bg_spin_item);
        luckyItem0.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem0);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.secondaryText = "100";
        luckyItem1.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem1.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem1);
        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.secondaryText = "2000";
        luckyItem2.color = getResources().getColor(R.color.colorPrimary);
        luckyItem2.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem2);
        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.secondaryText = "4000";
        luckyItem3.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem3.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem3);
        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.secondaryText = "10000";
        luckyItem4.color = getResources().getColor(R.color.colorPrimary);
        luckyItem4.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem4);
        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.secondaryText = "+2 Spin";
        luckyItem5.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem5.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem5);
        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.secondaryText = "500";
        luckyItem6.color = getResources().getColor(R.color.colorPrimary);
        luckyItem6.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem6);
        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.secondaryText = "2000";
        luckyItem7.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem7.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem7);
        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.secondaryText = "7500";
        luckyItem8.color = getResources().getColor(R.color.colorPrimary);
        luckyItem8.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem8);
        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.secondaryText = "+2 Spin";
        luckyItem9.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem9.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem9);
        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.secondaryText = "5000";
        luckyItem10.color = getResources().getColor(R.color.colorPrimary);
        luckyItem10.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem10);
        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.secondaryText = "1000";
        luckyItem11.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem11.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem11);
        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.secondaryText = "2000";
        luckyItem12.color = getResources().getColor(R.color.colorPrimary);
        luckyItem12.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem12);
        LuckyItem luckyItem13 = new LuckyItem();
        luckyItem13.secondaryText = "500";
        luckyItem13.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem13.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem13);
        LuckyItem luckyItem14 = new LuckyItem();
        luckyItem14.secondaryText = "3000";
        luckyItem14.color = getResources().getColor(R.color.colorPrimary);
        luckyItem14.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem14);
        LuckyItem luckyItem15 = new LuckyItem();
        luckyItem15.secondaryText = "10";
        luckyItem15.color = getResources().getColor(R.color.red);
        luckyItem15.drawable = getResources().getDrawable(R.drawable.bg_spin_item);
        luckyItem15.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem15);

    }

    /**
     * Formats with the default locale, so the digits follow the device's locale settings.
     */
    final String setSpinCount(int count) {
        return String.format(Locale.getDefault(), "%d", count);
    }

    /**
     * The single player reused for spin, coin and win sounds; each new sound releases the previous
     * player first.
     */
    private MediaPlayer mp;
    /**
     * Guard for showMessage: once set, later hidden messages create no new dialog.
     */
    private AlertDialog alert11;
    /**
     * Confetti view used only for a real jackpot win.
     */
    private KonfettiView konfettiView;

    /**
     * Handles only the Google sign-in request; the spinner is hidden first and shown again only if
     * a Firebase sign-in is started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        spin_kit.setVisibility(View.GONE);

        if (requestCode == RC_SIGN_IN) {

            // getResult throws ApiException when sign-in failed or was cancelled, which leaves the
            // UI as it was.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
                spin_kit.setVisibility(View.VISIBLE);
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w("TAG", "Google sign in failed", e);
            }
        }
    }

    /**
     * Turns the Google ID token into a Firebase credential; success rebuilds the UI for the user,
     * failure rebuilds it signed out.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        // No access token is passed; the ID token alone is used.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, show the signed-out UI.
                            updateUI(null);
                        }
                    }
                });
    }

    /**
     * The result comes back through onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Firebase is signed out at once; the UI is rebuilt only after the Google client finishes
     * signing out, by which point the current user is null.
     */
    private void signOut() {
        mAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                updateUI(mAuth.getCurrentUser());
            }
        });
    }

    /**
     * Detaches all listeners, then reattaches those for info and winners in every case, plus user
     * and transactions when signed in, and switches the controls between the signed-in and
     * signed-out layouts.
     */
    private void updateUI(FirebaseUser user) {
        removeListeners();
        infoReference = database.child("info");
        winnersReference = database.child("winners");
        // Each info change refreshes the title, the winners limit and the consolation coins, and a
        // closed state shows a blocking dialog.
        infoListener = infoReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                info = dataSnapshot.getValue(Info.class);
                textTitle.setText(info.mechanics);
                infoWinners = info.jackpotMaxWinners;
                addedCoins = info.jackpotAddCoins;
                // is_open false shows a dialog whose dismissal finishes the activity.
                if (!info.is_open) {
                    showCloseApp();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        winnersListener = winnersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only the count of winners is kept, which is what congratulationsDialog compares
                // against infoWinners.
                totalWinners = dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        if (user != null) {
            // Keeps the reference in a field so the buttons, showMessage and onPause can write to
            // the same record.
            userReference = database.child("users").child(mAuth.getUid());
            userListener = userReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Rebuilt on every change of the user record; it is used only when no record
                    // exists yet.
                    User user1 = new User();
                    user1.id = user.getUid();

                    user1.name = user.getDisplayName();
                    // First visit: a record with 5 spins and the video bonus available is written,
                    // and that write triggers this listener again with the stored data.
                    if (!snapshot.exists()) {
                        user1.score = 5;
                        user1.is_video = false;
                        user1.mobile = "";
                        user1.total_win = 0;
                        countSpin = user1.score;
                        database.child("users").child(user.getUid()).setValue(user1);
                        userInfo = user1;
                    } else {
                        // Existing record: spins and userInfo come from the database, overwriting
                        // any local countSpin.
                        User user2 = snapshot.getValue(User.class);
                        countSpin = user2.score;
                        userInfo = user2;
                        // The video-count hint is visible only while the bonus has not been
                        // claimed.
                        if (!user2.is_video) {
                            textVideoCount.setVisibility(View.VISIBLE);
                        } else {
                            textVideoCount.setVisibility(View.GONE);
                        }
                        if (countSpin == 0) {
                            luckyWheelView.setTouchEnabled(false);
                        } else {
                            luckyWheelView.setTouchEnabled(true);
                        }
                    }
                    textScore.setText(setSpinCount(countSpin));
                    textCoin.setText("" + countCoins);
                    buttonRewards.setVisibility(View.VISIBLE);
                    buttonScratch.setVisibility(View.VISIBLE);
                    // A non-empty hidden_message is shown through showMessage, whose close button
                    // clears it in the database.
                    if (userInfo.hidden_message.length() > 0)
                        showMessage(userInfo.hidden_message);
                    spin_kit.setVisibility(View.GONE);

                    // The transactions listener is replaced on every user update so only one is
                    // attached to user_transactions/<uid>.
                    if (transListener != null)
                        transReference.removeEventListener(transListener);
                    transReference = database.child("user_transactions").child(userInfo.id);
                    transListener = transReference.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                // A missing node leaves totalUserTrans unchanged rather than
                                // resetting it.
                                totalUserTrans = snapshot.getChildrenCount();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
            // These run right away, before the user snapshot arrives, so the wheel is touchable
            // until the snapshot turns it off for a zero spin count.
            buttonSignIn.setVisibility(View.GONE);
            buttonSpin.setVisibility(View.VISIBLE);
            textScore.setVisibility(View.VISIBLE);
            luckyWheelView.setTouchEnabled(true);
            textScore.setText(setSpinCount(countSpin));
            textCoin.setText("" + countCoins);

            buttonAdsVideo.setVisibility(View.VISIBLE);
        } else {
            // Signed-out layout: counters zeroed, the wheel locked and only the sign-in button
            // offered.
            spin_kit.setVisibility(View.GONE);
            textScore.setText("0");
            textCoin.setText("0");
            buttonSignIn.setVisibility(View.VISIBLE);
            buttonSpin.setVisibility(View.GONE);
            textScore.setVisibility(View.GONE);
            luckyWheelView.setTouchEnabled(false);
            buttonAdsVideo.setVisibility(View.GONE);
            buttonScratch.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener is detached through the reference it was attached to; a null listener means
     * none was attached yet.
     */
    private void removeListeners() {
        if (infoListener != null)
            infoReference.removeEventListener(infoListener);
        if (winnersListener != null)
            winnersReference.removeEventListener(winnersListener);
        if (userListener != null)
            userReference.removeEventListener(userListener);
        if (transListener != null)
            transReference.removeEventListener(transListener);
    }

    /**
     * Non-cancelable dialog; clearing hidden_message on close makes the user listener fire again
     * with an empty message, so it is not shown again.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mMainActivity);
        builder1.setTitle("Info");
        builder1.setMessage(message);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Close",
                (dialog, id) -> {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("hidden_message", "");
                    userReference.updateChildren(data);
                    dialog.dismiss();
                });

        // Only the first call creates and shows a dialog, because alert11 is never reset
        // afterwards.
        if (alert11 == null) {
            alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Uses the title and message from the info record; the dialog cannot be cancelled, and any
     * dismissal finishes the activity.
     */
    private void showCloseApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle(info.title);
        builder.setMessage(info.message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Close",
                (dialog, id) -> dialog.dismiss());
        builder.setOnDismissListener(
                dialog -> mMainActivity.finish());

        // This local variable hides the field of the same name, so it has no effect on the
        // showMessage guard.
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Detaching here stops database callbacks from touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeListeners();
    }

    /**
     * Saves progress whenever the screen pauses: build version, remaining spins, a server-side
     * timestamp and, if positive, the coins.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        try {
            if (userReference != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("version", BuildConfig.VERSION_CODE);
                data.put("score", countSpin);
                // ServerValue.TIMESTAMP is filled in by the database server, not the device clock.
                data.put("updatedDate", ServerValue.TIMESTAMP);
                if (countCoins > 0)
                    data.put("coins", countCoins);
                userReference.updateChildren(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
