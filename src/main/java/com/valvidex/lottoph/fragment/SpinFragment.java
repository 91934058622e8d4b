/*
 * Runs the prize-wheel screen. Once the view exists, it either loads the signed-in user's profile
 * from the backend, registering the user first when the backend does not know them, or shows a
 * sign-in state. It then loads an interstitial and a rewarded ad, builds the wheel segments and
 * wires the buttons. A spin takes one spin from the user at start. When the wheel stops, the
 * handler credits coins, two extra spins or a minor cash prize. All counters live on the host
 * activity's user object, and the API key saved by getUserProfile is later read by setVideo and
 * updateCoins. onPause pushes the counters back to the server.
 */
package com.valvidex.lottoph.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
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
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.data.Info;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.UserData;
import com.valvidex.lottoph.interfaces.ActivityListener;
import com.valvidex.lottoph.util.Constants;
import com.valvidex.lottoph.util.NetworkUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

/**
 * The host must be a MainActivity that also implements ActivityListener. onCreateView casts the
 * activity and onAttach casts the context, so any other host fails with ClassCastException.
 */
public class SpinFragment extends Fragment {

    private static final String TAG = "SpinFragment";
    private MainActivity mActivity;
    /**
     * Set in onAttach and used once in onViewCreated to request the Info record from the host.
     */
    public ActivityListener mCallback;

    /**
     * Assigned by every constructor call, so it points at the most recently constructed instance,
     * which need not be the one currently attached.
     */
    public static SpinFragment mainInstance;

    public SpinFragment() {
        mainInstance = this;
    }

    /**
     * Returns the last constructed instance. If none exists yet, it builds one, and that
     * constructor call also sets mainInstance.
     */
    public static SpinFragment getInstance() {


        if (mainInstance == null)
            mainInstance = new SpinFragment();

        return mainInstance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is rethrown with a message naming the context, so a wrong host fails
            // at attach time rather than at the first callback.
            mCallback = (ActivityListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ActivityListener");
        }
    }

    private View rootView;
    private MainApplication mMain = null;
    /**
     * Wheel segments in display order. The index the wheel reports on stopping is a position in
     * this list, so reordering setWheelData changes which prize each index pays.
     */
    private List<LuckyItem> data = new ArrayList<>();

    private KonfettiView konfettiView;

    private LuckyWheelView luckyWheelView;
    private ImageButton buttonSpin;

    private ImageView buttonReset, buttonHelp, buttonRewards, buttonNumber, buttonAdsVideo, buttonScratch;
    private Button buttonSignIn;
    private SpinKitView spin_kit;
    private TextView textEarn, textSpin, textTitle, textDiamond, textVideoCount;
    private CountAnimationTextView textCoin, textTimer;

    /**
     * Request code passed to startActivityForResult in signIn and matched again in
     * onActivityResult to pick out the sign-in result.
     */
    private int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * One shared player for every sound on this screen. Each sound path releases the previous
     * instance before creating a new one, so only one player is held at a time.
     */
    private MediaPlayer mp;
    /**
     * Copied from Info in onUpdateInfo together with infoMinorMaxWinners.
     */
    private long infoWinners = 0;
    private long infoMinorMaxWinners = 0;
    /**
     * Bonus coins taken from Info. When it is zero or negative, maxWinnerDialog writes 5000 into
     * it and the already-won branch of congratulationsDialog writes 3000. The first fallback used
     * therefore sticks for both until onUpdateInfo copies a new value.
     */
    private int addedCoins = 0;
    /**
     * Set to true only after every setup step in onViewCreated has run.
     */
    private boolean isCreated = false;
    /**
     * Both ad fields stay null until a load succeeds and are cleared again once the ad is shown,
     * so each loaded ad is displayed at most once and every show site checks for null first.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private ExplosionField mExplosionField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_spin, container, false);

        mExplosionField = ExplosionField.attach2Window(getActivity());

        // Every later method dereferences mActivity, so this cast must succeed before any of them
        // run.
        mActivity = (MainActivity) getActivity();

        mMain = MainApplication.getInstance();

        // Tells the host activity which screen is on display.
        mActivity.mFragmentLocation = FragmentLocation.Spin;

        textEarn = rootView.findViewById(R.id.textEarn);
        spin_kit = rootView.findViewById(R.id.spin_kit);
        buttonSignIn = rootView.findViewById(R.id.buttonLoginGoogle);
        textSpin = rootView.findViewById(R.id.textScore);
        textCoin = rootView.findViewById(R.id.textCoin);
        textTitle = rootView.findViewById(R.id.textJackpot);
        textVideoCount = rootView.findViewById(R.id.textVideoAddCount);
        luckyWheelView = rootView.findViewById(R.id.luckyWheel);
        buttonAdsVideo = rootView.findViewById(R.id.button_ads_video);
        buttonSpin = rootView.findViewById(R.id.button2);
        buttonReset = rootView.findViewById(R.id.button_reset);
        buttonHelp = rootView.findViewById(R.id.button_help);
        buttonRewards = rootView.findViewById(R.id.button_rewards);
        buttonNumber = rootView.findViewById(R.id.button_number);
        buttonScratch = rootView.findViewById(R.id.button_scratch);
        konfettiView = rootView.findViewById(R.id.viewKonfetti);
        textDiamond = rootView.findViewById(R.id.textDiamond);


        // The ID token is what firebaseAuthWithGoogle turns into a credential, and the email is
        // the key getUserProfile and updateCoins send to the backend.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // animate() starts by itself: after a 0.5 s delay the scratch button turns once around its
        // vertical axis over one second.
        buttonScratch.animate().rotationY(360).setDuration(1000).setStartDelay(500).setInterpolator(new AccelerateDecelerateInterpolator());

        // The loading spinner stays up until setUserProfile or setupNonLogin hides it.
        spin_kit.setVisibility(View.VISIBLE);
        if (mActivity.currentUser != null)
            getUserProfile(mActivity.currentUser.getEmail());
        else
            setupNonLogin();

        // setupWheel must run before setupClickListener can be used, because the spin handler
        // draws an index from data.size(). getInfo is requested last, once the views it may update
        // exist.
        setupAds();
        setupWheel();
        setupClickListener();
        mCallback.getInfo();

        isCreated = true;

    }

    /**
     * Does nothing when offline. On success it stores the user on the activity, renders it and
     * saves the API key. When the backend reports error -1, it registers the Firebase user with
     * display name, email and photo URL (empty when absent) and, if that works, calls itself
     * again. Any other failure code is ignored and the spinner stays visible.
     */
    private void getUserProfile(String email) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {

            Api.retrofit.loginEmail1(
                    "API_SECRET_PLACEHOLDER",
                    email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APIResponseListener<UserData>() {
                        @Override
                        public void onSuccess(UserData data) {
                            // A response without a user leaves every field unchanged.
                            if (data.getUser() != null) {
                                mActivity.user = data.getUser();
                                setUserProfile(mActivity.user);
                                // Saved under "api_key" in the activity's shared preferences;
                                // setVideo and updateCoins read it back with an empty-string
                                // default.
                                mActivity.sharedpreferences.edit().putString("api_key", data.getUser().apiKey).apply();
                            }
                        }

                        @Override
                        public void processFailure(int error, String message) {
                            if (error == -1) {
                                // Unknown user: register and then load the profile again
                                Api.retrofit.register(
                                        mActivity.currentUser.getDisplayName(),
                                        mActivity.currentUser.getEmail(),
                                        mActivity.currentUser.getPhotoUrl() == null ? "" : mActivity.currentUser.getPhotoUrl().toString(),
                                        0
                                )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new APIResponseListener<BaseResponse>() {
                                                       @Override
                                                       public void onSuccess(BaseResponse object) {

                                                           // The retry runs only when the register response
                                                           // carries no error and the user is still signed in.
                                                           // It goes through the same failure branch, so
                                                           // another -1 would register again.
                                                           if (!object.data.isError()) {
                                                               if (mActivity.currentUser != null) {
                                                                   getUserProfile(mActivity.currentUser.getEmail());
                                                               }
                                                           }
                                                       }

                                                       @Override
                                                       public void processFailure(int error, String message) {
                                                       }
                                                   }

                                        );
                            }

                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume; the dialog only warns and does not block the screen.
        if (!mMain.checkConnection(getActivity())) {
            mActivity.showDialog("No internet", "Please check your internet connection.");

        }
    }

    private void setupClickListener() {

        // The activity's progress bar and spin label are hidden before each navigation so they do
        // not show over the next screen.
        buttonScratch.setOnClickListener(v -> {

            mActivity.progressBar.setVisibility(View.GONE);
            mActivity.textSpin.setVisibility(View.GONE);
            mActivity.navController.navigate(R.id.action_navigation_spin_to_navigation_scratchAndWin);
        });

        buttonRewards.setOnClickListener(v -> {

            mActivity.progressBar.setVisibility(View.GONE);
            mActivity.textSpin.setVisibility(View.GONE);

            // Only a loaded user with a positive coin balance may open the coin game. A null user
            // or zero coins falls through to the toast.
            if (mActivity.user != null && mActivity.user.coins > 0) {
                mActivity.navController.navigate(R.id.action_navigation_spin_to_navigation_colorGame);
            } else {
                Toast.makeText(mMain, "You have 0 coin to play Double the Coins.", Toast.LENGTH_SHORT).show();
            }

        });

        buttonNumber.setOnClickListener(v -> {
            // userReference is set in firebaseAuthWithGoogle, so until then this tap is silently
            // ignored.
            if (mActivity.userReference != null) {

                mActivity.progressBar.setVisibility(View.GONE);
                mActivity.textSpin.setVisibility(View.GONE);

                mActivity.navController.navigate(R.id.action_navigation_spin_to_navigation_numberGame);
            }

        });

        buttonHelp.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Info");
            builder.setMessage("1. Additional +5 spin everyday\n2. Collect coins to earn cash on Leaderboard.\n3. To withdraw, go to Profile->Wallet and enter the amount you want to withdraw. All request will be validated. \n4. Watch video ads to get +5 bonus spin. Don't skip the ads to get the bonus.\n5. After the reset time all your spins and coins will go back to zero.");

            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Close",
                    (dialog, id) -> {
                        dialog.dismiss();
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();

        });

        // Starts the sign-in flow only when Firebase has no current user.
        buttonSignIn.setOnClickListener(v -> {
            spin_kit.setVisibility(View.VISIBLE);
            if (mActivity.mAuth.getCurrentUser() == null) {
                signIn();
            }
        });

        buttonAdsVideo.setOnClickListener(v -> {

            // is_video marks that the video bonus has already been claimed, so a second claim is
            // refused before any ad logic runs.
            if (mActivity.user.is_video) {
                Toast.makeText(getContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mRewardedAd != null) {
                // Runs only once the ad reports the reward. For example, 3 spins become 8. The
                // flag is set locally and sent to the server through setVideo, and the video badge
                // is hidden.
                mRewardedAd.show(getActivity(), rewardItem -> {
                    mActivity.user.totalSpin += 5;
                    mActivity.user.is_video = true;
                    setVideo(true);
                    textVideoCount.setVisibility(View.GONE);
                    textSpin.setText(setSpinCount(mActivity.user.totalSpin));
                    textCoin.setText("" + mActivity.user.coins);
                    Toast.makeText(getContext(), "Rewarded Spin: " + 5, Toast.LENGTH_SHORT).show();
                });
            } else {
                Toast.makeText(getContext(), "The rewarded ad wasn't ready yet.", Toast.LENGTH_SHORT).show();
            }
        });

        // Each tap re-checks connectivity first, because a spin changes counters that are only
        // stored locally until updateCoins runs.
        buttonSpin.setOnClickListener(v -> {

            if (!mMain.checkConnection(getActivity())) {
                mActivity.showDialog("No internet", "Please check your internet connection.");
                return;
            }

            // With no spins left, the tap does nothing.
            if (mActivity.user.totalSpin > 0) {

                // The tap counter lives on the activity, so it keeps counting across visits to
                // this screen. When it reaches SPIN_ADS_COUNT_DISPLAY it goes back to 0, and that
                // tap shows an interstitial if one is loaded and Info allows ads.
                mActivity.countSpinTap++;
                if (mActivity.countSpinTap >= Constants.SPIN_ADS_COUNT_DISPLAY) {
                    mActivity.countSpinTap = 0;
                    if (mInterstitialAd != null && mActivity.info.isShowAds) {
                        mInterstitialAd.show(getActivity());
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                }
                // Draws a uniform index over the 16 segments, so each prize lands with probability
                // 1/16; the wheel then animates to that segment.
                int index = getRandomIndex();
                luckyWheelView.startLuckyWheelWithTargetIndex(index);

            }
        });

    }

    /**
     * Draws a uniform index and draws again until it differs from both given indices.
     */
    private int getRandomExcept(int index, int index2) {
        int random = new Random().nextInt(data.size());
        if (random == index || random == index2) {
            return getRandomExcept(index, index2);
        } else {
            return random;
        }
    }

    /**
     * One AdRequest is shared by both loads. The callbacks only fill or clear the ad fields, and
     * showing happens elsewhere.
     */
    private void setupAds() {
        //ads
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), getString(R.string.interstial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");


                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                // Closing an interstitial adds 10 spins to the in-memory count
                                // only; the value reaches the server with the next updateCoins
                                // call.
                                mActivity.user.totalSpin += 10;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Cleared on failure so every show site takes its "not ready" branch.
                        mInterstitialAd = null;
                    }
                });
        //rewarded ads
        RewardedAd.load(getActivity(), getString(R.string.reward_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // The ad is kept here until the video button shows it;
                        // onAdShowedFullScreenContent then clears it.
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Ad was shown.");
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After a rewarded video is closed, an already loaded interstitial
                                // is shown straight away.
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
    }

    /**
     * Called from onViewCreated and again from every onUpdateInfo, so the wheel is rebuilt
     * whenever Info arrives and the minor-prize segment matches the latest values.
     */
    private void setupWheel() {
        setWheelData();
        // Touch is turned off so a spin can only start from the spin button, which runs its
        // counter and connectivity checks.
        luckyWheelView.setTouchEnabled(false);
        luckyWheelView.setData(data);
        luckyWheelView.setRound(3);
        int textSize = getResources().getDimensionPixelSize(R.dimen.secondary_text_size);
        luckyWheelView.setLuckyWheelSecondaryTextSize(textSize);

        // Color value 0 is fully transparent in ARGB, so the layout behind shows through the
        // wheel.
        luckyWheelView.setLuckyWheelBackgrouldColor(0);

        luckyWheelView.setLuckyWheelTextColor(Color.WHITE);
        luckyWheelView.setLuckyWheelCenterImage(getResources().getDrawable(R.drawable.center_image));

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                // The wheel can stop after the fragment has left its activity; without this guard
                // the handlers below would touch a missing context.
                if (getActivity() == null)
                    return;

                if (mp != null)
                    mp.stop();

                // Re-enables the button that LuckyRoundStartRunning disabled, so a new spin can
                // only start once the previous one has stopped.
                buttonSpin.setEnabled(true);

                // Any segment that is not "+2 Spin" and does not contain "Peso" must hold a plain
                // integer, because its text is parsed as a coin amount. For example, "250" moves
                // the balance from 1200 to 1450 and animates the counter between the two.
                if (data.get(index).secondaryText.equals("+2 Spin") || data.get(index).secondaryText.contains("Peso")) {
                } else {
                    if (mp != null)
                        mp.release();
                    mp = MediaPlayer.create(getActivity(), R.raw.coins);
                    mp.setVolume(0.5f, 0.5f);
                    mp.start();
                    // Coins are narrowed to int because the counting animation takes int bounds.
                    int start = (int) mActivity.user.coins;
                    mActivity.user.coins += Integer.parseInt(data.get(index).secondaryText);
                    textCoin.setAnimationDuration(1000).countAnimation(start, (int) mActivity.user.coins);
                }

                if (getContext() != null)
                    if (data.get(index).secondaryText.equals("+2 Spin")) {
                        mActivity.user.totalSpin += 2;
                        textSpin.setText(setSpinCount(mActivity.user.totalSpin));

                        Toast.makeText(getContext(), "+2 extra Spin", Toast.LENGTH_SHORT).show();
                    } else if (data.get(index).secondaryText.contains("Peso")) {
                        // The Peso segment only exists when Info enables the minor prize, so this
                        // branch cannot fire otherwise.
                        congratulationMinorPrizeDialog();
                    }
            }

            @Override
            public void LuckyRoundStartRunning() {

                Log.d("test", "test running");
                // The spin is charged when the wheel starts, not when it stops; tapping with 5
                // spins shows 4 at once.
                mActivity.user.totalSpin -= 1;

                textSpin.setText(setSpinCount(mActivity.user.totalSpin));
                buttonSpin.setEnabled(false);

                if (mp != null)
                    mp.release();
                mp = MediaPlayer.create(getActivity(), R.raw.spin1);

                // PlaybackParams needs API 23. On older devices the spin sound plays at normal
                // speed and default volume, because setVolume is also inside this block.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    PlaybackParams myPlayBackParams = new PlaybackParams();
                    myPlayBackParams.setSpeed(0.5f); //you can set speed here
                    myPlayBackParams.setPitch(0.5f);
                    mp.setVolume(0.5f, 0.5f);
                    mp.setPlaybackParams(myPlayBackParams);
                }
                mp.start();
            }
        });
    }

    /**
     * Sends the video-claimed flag with the stored API key and the user's email. Success is
     * ignored and failure is only logged, so the local flag is not rolled back.
     */
    public void setVideo(boolean is_video) {

        String apiKey = mActivity.sharedpreferences.getString("api_key", "");

        Api.retrofit.setVideo(
                apiKey,
                mActivity.user.email,
                is_video)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse object) {

                    }

                    @Override
                    public void processFailure(int error, String message) {
                        Log.d("test", "setVideo error");
                    }
                });

    }

    /**
     * Uniform over every segment; data must be non-empty or nextInt throws.
     */
    private int getRandomIndex() {
        return new Random().nextInt(data.size());
    }

    /**
     * Adds the minor jackpot to earn and total_earn and records it as the last prize. It writes
     * those three keys to the user node and stores a full user snapshot under minor_winners, then
     * counts the win in preferences and shows the prize dialog.
     */
    private void congratulationMinorPrizeDialog() {

        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(getActivity(), R.raw.win2);
        mp.setVolume(0.5f, 0.5f);
        mp.start();

        HashMap<String, Object> childUpdates = new HashMap<>();
        mActivity.user.earn += mActivity.info.jackpotPrizeMinor;
        mActivity.user.total_earn += mActivity.info.jackpotPrizeMinor;

        mActivity.user.prize = mActivity.info.jackpotPrizeMinor;

        childUpdates.put("earn", mActivity.user.earn);
        childUpdates.put("total_earn", mActivity.user.total_earn);
        childUpdates.put("prize", mActivity.info.jackpotPrizeMinor);
        // updateChildren changes only the listed keys and leaves the rest of the user node as it
        // is.
        mActivity.userReference.updateChildren(childUpdates);

        try {
            // The post-increment uses the current count as the key and then raises it locally.
            // With a count of 7 the snapshot goes under "7" and the count becomes 8.
            mActivity.database.child("minor_winners").child("" + mActivity.info.jackpotMinorCount++)
                    .setValue(mActivity.user);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Keeps a device-local count of minor wins under "spin_minor_win_max".
            int currentCount = mActivity.sharedpreferences.getInt("spin_minor_win_max", 0);
            mActivity.sharedpreferences.edit().putInt("spin_minor_win_max", currentCount + 1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.congratulations_dialog);
        dialog.setCanceledOnTouchOutside(true);
        TextView textMessage = dialog.findViewById(R.id.textMessage);

        // For example, a minor prize of 2 reads "You have won 2 Peso(s)."
        textMessage.setText(String.format("You have won %d Peso(s).", mActivity.info.jackpotPrizeMinor));

        View dialogButton = dialog.findViewById(R.id.button3);
        // Closing any of these dialogs first dismisses it, then shows an interstitial if one is
        // loaded.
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

    /**
     * Awards addedCoins, or 5000 when that value is not positive, animates the balance and shows
     * the max-winners message.
     */
    private void maxWinnerDialog() {
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(getActivity(), R.raw.win2);
        mp.setVolume(0.5f, 0.5f);
        mp.start();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.congratulations_dialog);
        dialog.setCanceledOnTouchOutside(true);

        ImageView imageView = dialog.findViewById(R.id.imageView3);
        imageView.setImageResource(R.drawable.coins);

        TextView text = dialog.findViewById(R.id.textTitle);

        int start = (int) mActivity.user.coins;
        if (addedCoins <= 0)
            addedCoins = 5000;
        mActivity.user.coins += addedCoins;

        text.setText(String.format("+%d coins", addedCoins));

        textCoin.setAnimationDuration(1000).countAnimation(start, (int) mActivity.user.coins);

        TextView textMessage = dialog.findViewById(R.id.textMessage);
        textMessage.setText(R.string.spiel_reached_max_winners);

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

    /**
     * A user who has not yet won gets confetti, the jackpot credited to earn and total_earn, and
     * the win recorded in both the winners list and their own node. A user already flagged as a
     * winner only receives bonus coins, with a 3000 fallback.
     */
    private void congratulationsDialog() {

        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(getActivity(), R.raw.win2);
        mp.setVolume(0.5f, 0.5f);
        mp.start();

        if (!mActivity.user.is_winner) {

            // Confetti streams from a line just above the view, 50 px beyond each edge, at 300
            // particles per second for 3 seconds, each living 2 seconds.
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

            mActivity.user.total_win++;
            mActivity.user.version = BuildConfig.VERSION_CODE;
            // Setting is_winner here sends any later jackpot for this user to the coins-only
            // branch.
            mActivity.user.is_winner = true;
            mActivity.user.earn += mActivity.info.jackpotPrize;
            mActivity.user.total_earn += mActivity.info.jackpotPrize;
            mActivity.user.prize = mActivity.info.jackpotPrize;

            HashMap<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("total_win", mActivity.user.total_win);
            childUpdates.put("version", mActivity.user.version);
            childUpdates.put("is_winner", mActivity.user.is_winner);
            childUpdates.put("earn", mActivity.user.earn);
            childUpdates.put("total_earn", mActivity.user.total_earn);
            // Any exception while adding prize or photo is swallowed, so those keys are simply
            // left out of the update.
            try {
                childUpdates.put("prize", mActivity.info.jackpotPrize);
                childUpdates.put("photo", mActivity.user.avatar);
            } catch (Exception e) {
            }

            // coins is written only when positive, so a zero balance leaves the stored value as it
            // is.
            if (mActivity.user.coins > 0)
                childUpdates.put("coins", mActivity.user.coins);

            // The whole user object is written under winners/<id>, replacing any earlier entry
            // with the same id.
            mActivity.database
                    .child("winners")
                    .child(String.valueOf(mActivity.user.id))
                    .setValue(mActivity.user);

            mActivity.userReference.updateChildren(childUpdates);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.congratulations_dialog);
            dialog.setCanceledOnTouchOutside(true);
            TextView textMessage = dialog.findViewById(R.id.textMessage);
            textMessage.setText("You have won the Jackpot prize.");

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
            // Already a winner: no earnings change, only coins are added and animated, with the
            // message explaining why.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.congratulations_dialog);
            dialog.setCanceledOnTouchOutside(true);


            ImageView imageView = dialog.findViewById(R.id.imageView3);
            imageView.setImageResource(R.drawable.coins);

            TextView text = dialog.findViewById(R.id.textTitle);

            int start = (int) mActivity.user.coins;
            if (addedCoins <= 0)
                addedCoins = 3000;
            mActivity.user.coins += addedCoins;

            text.setText(String.format("+%d coins", addedCoins));

            textCoin.setAnimationDuration(1000).countAnimation(start, (int) mActivity.user.coins);

            TextView textMessage = dialog.findViewById(R.id.textMessage);
            textMessage.setText(R.string.already_won_the_jackpot);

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
     * Formats with the default locale, so digits follow the device's number format.
     */
    private String setSpinCount(int count) {
        return String.format(Locale.getDefault(), "%d", count);
    }

    /**
     * Builds 16 segments with alternating colors. The first ("10000") and last ("1") are red and
     * carry the special background drawable. The ninth depends on Info, and the text of every
     * segment decides its payout in the stop handler.
     */
    private void setWheelData() {

        data = new ArrayList<>();
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.secondaryText = "10000";
        luckyItem1.color = getResources().getColor(R.color.red);
        luckyItem1.drawable = getResources().getDrawable(R.drawable.bg_spin_item);
        luckyItem1.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.secondaryText = "10";
        luckyItem2.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem2.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.secondaryText = "200";
        luckyItem3.color = getResources().getColor(R.color.colorPrimary);
        luckyItem3.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.secondaryText = "400";
        luckyItem4.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem4.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.secondaryText = "1000";
        luckyItem5.color = getResources().getColor(R.color.colorPrimary);
        luckyItem5.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.secondaryText = "250";
        luckyItem6.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem6.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.secondaryText = "50";
        luckyItem7.color = getResources().getColor(R.color.colorPrimary);
        luckyItem7.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.secondaryText = "200";
        luckyItem8.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem8.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        // With the minor prize on, a value of 1 reads "1 Peso" and 5 reads "5 Pesos". When it is
        // off or Info is not loaded yet, the segment is an ordinary "750" coin prize.
        if (mActivity.info != null && mActivity.info.jackpotShowMinorPrize) {
            if (mActivity.info.jackpotPrizeMinor > 1)
                luckyItem9.secondaryText = mActivity.info.jackpotPrizeMinor + " Pesos";
            else
                luckyItem9.secondaryText = mActivity.info.jackpotPrizeMinor + " Peso";
        } else
            luckyItem9.secondaryText = "750";

        luckyItem9.color = getResources().getColor(R.color.colorPrimary);
        luckyItem9.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.secondaryText = "+2 Spin";
        luckyItem10.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem10.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.secondaryText = "500";
        luckyItem11.color = getResources().getColor(R.color.colorPrimary);
        luckyItem11.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.secondaryText = "100";
        luckyItem12.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem12.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem12);

        LuckyItem luckyItem13 = new LuckyItem();
        luckyItem13.secondaryText = "750";
        luckyItem13.color = getResources().getColor(R.color.colorPrimary);
        luckyItem13.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem13);

        LuckyItem luckyItem15 = new LuckyItem();
        luckyItem15.secondaryText = "50";
        luckyItem15.color = getResources().getColor(R.color.colorPrimaryDark);
        luckyItem15.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem15);

        LuckyItem luckyItem16 = new LuckyItem();
        luckyItem16.secondaryText = "300";
        luckyItem16.color = getResources().getColor(R.color.colorPrimary);
        luckyItem16.secTextColor = getResources().getColor(R.color.white);
        data.add(luckyItem16);

        LuckyItem luckyItem17 = new LuckyItem();
        luckyItem17.secondaryText = "1";
        luckyItem17.color = getResources().getColor(R.color.red);
        luckyItem17.drawable = getResources().getDrawable(R.drawable.bg_spin_item);
        luckyItem17.secTextColor = getResources().getColor(R.color.black);
        data.add(luckyItem17);
    }

    /**
     * The spinner is hidden for every result. It is shown again only after a successful Google
     * sign-in, while Firebase authentication and profile loading continue. A failed sign-in is
     * logged and leaves the sign-in button available.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        spin_kit.setVisibility(View.GONE);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
                spin_kit.setVisibility(View.VISIBLE);

            } catch (ApiException e) {
                Log.w("TAG", "Google sign in failed", e);
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success it stores the Firebase
     * user and the reference users/<uid> on the activity, then loads the profile. On failure it
     * shows the signed-out layout.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mActivity.mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        FirebaseUser user = mActivity.mAuth.getCurrentUser();
                        mActivity.currentUser = user;
                        mActivity.userReference = mActivity.database.child("users").child(user.getUid());
                        getUserProfile(mActivity.currentUser.getEmail());

                    } else {

                        setupNonLogin();


                    }
                });
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Returns early when detached or when the activity has no Info yet; note it checks the
     * activity's field, not the parameter. Otherwise it copies the winner limits and bonus coins,
     * rebuilds the wheel, and asks the activity to close the app when Info says it is not open.
     */
    public void onUpdateInfo(final Info info) {

        if (this.getActivity() == null)
            return;

        if (mActivity.info == null)
            return;

        textTitle.setText("Spin and earn coins");

        infoWinners = info.jackpotMaxWinners;
        infoMinorMaxWinners = info.jackpotMinorMaxWinners;
        addedCoins = info.jackpotAddCoins;

        if (getActivity() != null)
            setupWheel();

        if (!info.is_open)
            mActivity.showCloseApp();

    }

    /**
     * Refreshes Info first so the wheel matches, then shows earnings, spins, coins and the video
     * badge. It shows the coin-game button only when Info allows it and displays any pending
     * hidden message. hidden_message is expected to be non-null because length() is called on it.
     */
    public void setUserProfile(final User user) {

        if (this.getActivity() == null)
            return;

        if (user == null)
            return;

        onUpdateInfo(mActivity.info);

        if (!user.is_video)
            textVideoCount.setVisibility(View.VISIBLE);
        else
            textVideoCount.setVisibility(View.GONE);

        // Reads from the activity's user rather than the parameter; in getUserProfile both are the
        // same object.
        textEarn.setText("" + mActivity.user.earn);
        textSpin.setText(setSpinCount(mActivity.user.totalSpin));
        textCoin.setText("" + mActivity.user.coins);

        if (mActivity.info != null && mActivity.info.isAllowDoubleCoin)
            buttonRewards.setVisibility(View.VISIBLE);
        else
            buttonRewards.setVisibility(View.GONE);

        buttonScratch.setVisibility(View.VISIBLE);

        if (user.hidden_message.length() > 0) {
            showMessage(user.hidden_message);
        }

        spin_kit.setVisibility(View.GONE);
        buttonSignIn.setVisibility(View.GONE);
        buttonSpin.setVisibility(View.VISIBLE);
        textSpin.setVisibility(View.VISIBLE);
        textSpin.setText(setSpinCount(mActivity.user.totalSpin));
        textCoin.setText("" + mActivity.user.coins);
        buttonAdsVideo.setVisibility(View.VISIBLE);

    }

    /**
     * Signed-out layout: counters read zero and only the sign-in button is offered; the spin,
     * video and scratch buttons are hidden.
     */
    private void setupNonLogin() {

        if (this.getActivity() == null)
            return;

        spin_kit.setVisibility(View.GONE);
        textSpin.setText(setSpinCount(0));
        textCoin.setText("0");
        buttonSignIn.setVisibility(View.VISIBLE);
        buttonSpin.setVisibility(View.GONE);
        textSpin.setVisibility(View.GONE);
        buttonAdsVideo.setVisibility(View.GONE);
        buttonScratch.setVisibility(View.GONE);
    }

    /**
     * Leaving the screen is the point where local counter changes are pushed to the server, but
     * only for a signed-in user.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        if (mActivity.currentUser != null)
            updateCoins();
    }

    /**
     * Sends every counter and earnings field with the stored API key and the Firebase email.
     * Success is ignored and failures are only logged. It returns early without a loaded user.
     */
    public void updateCoins() {

        if (mActivity == null || mActivity.user == null)
            return;

        String apiKey = mActivity.sharedpreferences.getString("api_key", "");

        User user = mActivity.user;

        Api.retrofit.updateCoins1(
                apiKey,
                mActivity.currentUser.getEmail(),
                user.coins,
                user.totalSpin,
                user.totalScratch,
                user.totalNumber,
                user.is_video,
                user.total_earn,
                user.earn
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse object) {

                    }

                    @Override
                    public void processFailure(int error, String message) {
                        Log.d("test", "updateCoins error");
                    }
                });

    }

    /**
     * Redraws coins, spins and the video badge from the activity's user; unlike setSpinCount, the
     * spin text is built by plain concatenation.
     */
    public void onRefreshData() {
        if (this.getActivity() == null)
            return;

        if (mActivity.user == null)
            return;

        textCoin.setText("" + mActivity.user.coins);
        textSpin.setText("" + mActivity.user.totalSpin);
        if (!mActivity.user.is_video)
            textVideoCount.setVisibility(View.VISIBLE);
        else
            textVideoCount.setVisibility(View.GONE);
    }

    /**
     * nextInt(5) yields 0 to 4, so the result is 3 to 7 inclusive.
     */
    private int getRandomRound() {

        return new Random().nextInt(5) + 3;
    }

    /**
     * Draws again until the result differs from index.
     */
    private int getRandomExcept(int index) {
        int random = new Random().nextInt(data.size());
        if (random == index) {
            return getRandomExcept(index);
        }

        return random;
    }

    /**
     * Holds the first hidden-message dialog. showMessage only builds and shows a dialog while this
     * is null, so later messages for this fragment instance are not displayed.
     */
    private AlertDialog alert11;

    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Info");
        builder.setMessage(message);

        // Not cancelable, so the user must press Close. That clears hidden_message in their node,
        // and the message does not return on the next profile load.
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Close",
                (dialog, id) -> {
                    HashMap<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("hidden_message", "");
                    mActivity.userReference.updateChildren(childUpdates);
                    dialog.dismiss();
                });

        if (alert11 == null) {
            alert11 = builder.create();
            alert11.show();
        }

    }
}
