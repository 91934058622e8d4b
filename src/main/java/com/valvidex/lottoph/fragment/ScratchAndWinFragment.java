/*
 * Runs a scratch-card game screen that signs the player in with Google and Firebase, loads their
 * profile and the scratch winners list, deals random four-digit cards, and credits coins or
 * earnings when enough of a card is scratched. Most state lives on the hosting MainActivity,
 * chiefly its user object, and this fragment changes it in place before pushing the totals to the
 * backend with updateCoins. The order is: profile load, then winners fetch, then the first card is
 * dealt and scratching is enabled. Rewarded and interstitial ads are loaded once per view and can
 * grant extra cards.
 */
package com.valvidex.lottoph.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.daasuu.cat.CountAnimationTextView;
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
import com.valvidex.lottoph.data.UsersData;
import com.valvidex.lottoph.interfaces.ActivityListener;
import com.valvidex.lottoph.util.Constants;
import com.valvidex.lottoph.util.NetworkUtils;
import com.valvidex.lottoph.util.ScratchCard;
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

import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ScratchAndWinFragment extends Fragment {
    private static final String TAG = "ScratchAndWinFragment";
    /**
     * Host activity cast in onAttach; onViewCreated uses it to request fresh Info.
     */
    public ActivityListener mCallback;
    
    /* assign activity */
    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        // The cast makes an ActivityListener host a precondition. Any other host fails at attach
        // time with a ClassCastException that names the activity, not later at the first callback.
        try {
            mCallback = (ActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ActivityListener");
        }
    }
    
    /**
     * Static handle to the most recently constructed fragment, because the constructor overwrites
     * it on every construction.
     */
    public static ScratchAndWinFragment mainInstance = null;
    
    /**
     * Lazily creates an instance when none exists yet. Otherwise it returns whichever instance the
     * constructor registered last, which may be one the framework recreated.
     */
    public static ScratchAndWinFragment getInstance() {
        if (mainInstance == null) {
            mainInstance = new ScratchAndWinFragment();
        }
        return mainInstance;
    }
    
    /**
     * Registering here covers framework-driven recreation as well, so getInstance never hands back
     * a stale fragment from before the newest construction.
     */
    public ScratchAndWinFragment() {
        super();
        ScratchAndWinFragment.mainInstance = this;
    }
    
    /**
     * Number of entries in the last winners list fetched by getWinners. setCard compares it
     * against infoWinners to decide whether a jackpot can still be awarded.
     */
    private long totalWinners = 0;
    /**
     * Jackpot winner cap taken from Info. It is set in onViewCreated and again in onUpdateInfo.
     */
    private long infoWinners = 0;
    /**
     * Coins credited when the current card is revealed. Every branch of setCard assigns it, so it
     * always belongs to the latest dealt card.
     */
    private int addedCoins = 0;
    /**
     * Earnings credited on reveal. setCard resets it to 0, and only the minor-prize branch raises
     * it.
     */
    private int addedEarn = 0;
    private GoogleSignInClient mGoogleSignInClient;
    private String colorSelected = "Red";
    /**
     * The four drawn digits as a string, for example "3077". addWinner sends it with a jackpot
     * claim.
     */
    private String scratchCode = "";
    /**
     * Set by setCard and read when the card is revealed, to decide on confetti, the jackpot credit
     * and the addWinner call.
     */
    private boolean isWinner = false;
    /**
     * Guards the one-card deduction. The first scratch event after a card is dealt sets it, and
     * the card button and getWinners clear it again.
     */
    private boolean isStart = false;
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult.
     */
    private int RC_SIGN_IN = 9001;
    /**
     * Ensures getWinners deals the first card only once per fragment instance. Later cards come
     * from the card button.
     */
    private boolean isCardInit = false;
    /**
     * Inflates the layout, binds every view, and marks the activity as being on the ScratchAndWin
     * screen. It also builds the Google sign-in client that signIn uses.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scratch_win, container, false);
        mActivity = MainActivity.getInstance();
        mMain = MainApplication.getInstance();
        mActivity.mFragmentLocation = FragmentLocation.ScratchAndWin;
        textVideoCount = rootView.findViewById(R.id.textVideoAddCount);
        spin_kit = rootView.findViewById(R.id.spin_kit);
        textEarn = rootView.findViewById(R.id.textEarn);
        textCoin = rootView.findViewById(R.id.textCoin);
        textTitle = rootView.findViewById(R.id.textJackpot);
        buttonHelp = rootView.findViewById(R.id.button_help);
        textNum1 = rootView.findViewById(R.id.textNum1);
        textNum2 = rootView.findViewById(R.id.textNum2);
        textNum3 = rootView.findViewById(R.id.textNum3);
        textNum4 = rootView.findViewById(R.id.textNum4);
        textBonus = rootView.findViewById(R.id.textBonus);
        textTop = rootView.findViewById(R.id.textTop);
        imageTop = rootView.findViewById(R.id.imageTop);
        textCombi = rootView.findViewById(R.id.text_winningCombination);
        textPrize = rootView.findViewById(R.id.textPrize);
        buttonCard = rootView.findViewById(R.id.imageButton);
        konfettiView = rootView.findViewById(R.id.viewKonfetti);
        textScratchCount = rootView.findViewById(R.id.textScore);
        buttonAdsVideo =rootView.findViewById(R.id.button_ads_video);
        scratchCard = rootView.findViewById(R.id.scratchCard);
        textWinners = rootView.findViewById(R.id.textWinners);
        progressBar = rootView.findViewById(R.id.determinateBar);
        textSpin = rootView.findViewById(R.id.textView10);
        layoutTimer = rootView.findViewById(R.id.layoutTimerScratch);
        buttonSignIn = rootView.findViewById(R.id.buttonLoginGoogle);
        // Requesting the ID token is required because firebaseAuthWithGoogle builds its Firebase
        // credential from account.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        return rootView;
    }
    
    private View rootView;
    private TextView textNum1;
    private TextView textNum2;
    private TextView textNum3;
    private TextView textNum4;
    private TextView textBonus;
    private TextView textTop;
    private TextView textPrize;
    private TextView textCombi;
    private ImageView imageTop;
    private TextView textTitle;
    private TextView textVideoCount;
    private ImageView buttonHelp;
    private ImageView buttonAdsVideo;
    private ImageView buttonCard;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private KonfettiView konfettiView;
    private TextView textScratchCount;
    private ScratchCard scratchCard;
    private TextView textWinners;
    private MainActivity mActivity = null;
    private MainApplication mMain = null;
    private ProgressBar progressBar;
    public ConstraintLayout layoutTimer;
    private TextView textSpin;
    private Button buttonSignIn;
    private boolean isAdsDisplay = false;
    /**
     * Starts the screen in a loading state with the card disabled. It then branches on whether a
     * Firebase user already exists, loads ads, wires listeners, and asks the host for Info.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spin_kit.setVisibility(View.VISIBLE);
        // Scratching stays off until getWinners confirms the player has cards, so no card can be
        // scratched before one is dealt.
        scratchCard.setEnable(false);
        if(mActivity.currentUser != null){
            getUserProfile(mActivity.currentUser.getEmail());
        }else{
            setupNonLogin();
        }
        // Seeds the winner cap from any Info the activity already holds. onUpdateInfo replaces it
        // when fresh Info arrives.
        if(mActivity.info != null)
        infoWinners = mActivity.info.scratch_total_winners;
        // ViewPropertyAnimator starts automatically, so no start() call is needed. The image turns
        // once over 1 second and the text over 20 seconds.
        imageTop.animate()
                .rotationY(360)
                .setDuration(1000)
                .setStartDelay(500)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        textSpin.animate()
                .rotationY(360)
                .setDuration(20000)
                .setStartDelay(500)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        setupAds();
        initClickListener();
        mCallback.getInfo();

    }
    
    private SpinKitView spin_kit;
    private TextView textEarn;
    private CountAnimationTextView textCoin;
    /**
     * Renders a loaded profile into the logged-in layout: it hides the spinner and sign-in button
     * and shows the card, the counters and the video button. It does nothing when detached or when
     * the user is null. It first reapplies mActivity.info so the combination and prize labels are
     * current.
     */
    public void setUserProfile(User user){
        if(getActivity() == null) return;
        if(user == null) return;
        onUpdateInfo(mActivity.info);
        Log.d("test", "setUserProfile " + user.totalScratch);
        textCoin.setText("" + user.coins);
        textEarn.setText("" + user.earn );
        spin_kit.setVisibility(View.GONE);
        buttonSignIn.setVisibility(View.GONE);
        buttonCard.setVisibility(View.VISIBLE);
        textSpin.setVisibility(View.VISIBLE);
        textScratchCount.setVisibility(View.VISIBLE);
        textCoin.setText("" + user.coins);
        buttonAdsVideo.setVisibility(View.VISIBLE);
        textScratchCount.setText( "" + user.totalScratch);
        textCoin.setText("" + user.coins);
        // Reads mActivity.user rather than the argument. getUserProfile assigns the same object to
        // mActivity.user before calling this, so both refer to one user. The label offering bonus
        // cards shows only while the video reward is unclaimed.
        if(! mActivity.user.is_video){
            textVideoCount.setVisibility(View.VISIBLE);
        }else{
            textVideoCount.setVisibility(View.GONE);
        }
    }
    /**
     * Logged-out layout: it shows only the sign-in button and zeroes the coin label, hiding every
     * control that needs a user.
     */
    private void setupNonLogin(){
        if(getActivity() == null) return;
        spin_kit.setVisibility(View.GONE);
        textCoin.setText("0");
        buttonSignIn.setVisibility(View.VISIBLE);
        buttonCard.setVisibility(View.GONE);
        textSpin.setVisibility(View.GONE);
        textScratchCount.setVisibility(View.GONE);
        buttonAdsVideo.setVisibility(View.GONE);
        textVideoCount.setVisibility(View.GONE);
    }
    /**
     * Wires the help dialog, the video-ad button, the new-card button, the scratch listener and
     * the sign-in button. Every handler except help reads mActivity.user, so they assume a profile
     * has loaded.
     */
    private void initClickListener(){
        buttonHelp.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Info");
            builder.setMessage("1. Get all the same numbers to win the prize (0000, 1111... 9999).\n" +
                    "2. Additional +5 cards everyday\n" +
                    "3. Watch video ads to get +10 bonus cards. Don't skip the ads to get the bonus.");
            builder.setCancelable(true);

            builder.setPositiveButton("Close", (dialog, which) -> {
                dialog.dismiss();
            });

            AlertDialog alert = builder.create();
            alert.show();
        });

        // The video reward can be claimed once while is_video stays true. A claimed reward only
        // shows a retry message.
        buttonAdsVideo.setOnClickListener(v -> {
            if(mActivity.user.is_video){
                    Toast.makeText(getContext(), "Please try again later." , Toast.LENGTH_SHORT).show();
                    return;
            }

            // getRandomAds picks between the two ad kinds with equal odds. The interstitial route
            // grants +5 cards in its dismiss callback and does not set is_video. The rewarded
            // route grants +10 and does.
            if(getRandomAds() == 0){
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    Toast.makeText(getContext(), "The rewarded ad wasn't ready yet." , Toast.LENGTH_SHORT).show();
                }
            }else{
                if (mRewardedAd != null) {
                    isAdsDisplay = true;
                    // The reward callback adds 10 cards, marks the video as used both locally and
                    // on the server through setVideo, and refreshes the counters. For example, 2
                    // cards become 12 and scratching is enabled.
                    mRewardedAd.show(getActivity(), rewardItem -> {
                        mActivity.user.totalScratch += 10;
                        textVideoCount.setVisibility(View.GONE);
                        mActivity.user.is_video = true;
                        setVideo(true);
                        textScratchCount.setText("" + mActivity.user.totalScratch);
                        textCoin.setText("" + mActivity.user.coins);
                        if(mActivity.user.totalScratch > 0){
                            scratchCard.setEnable(true);
                        }else{
                            scratchCard.setEnable(false);
                        }
                        Toast.makeText(getContext(), "Rewarded Card: " + 10 , Toast.LENGTH_SHORT).show();
                    });
                } else {
                    Toast.makeText(getContext(), "The rewarded ad wasn't ready yet." , Toast.LENGTH_SHORT).show();
                    Log.d("ScratchAndWinFragment", "The rewarded ad wasn't ready yet.");
                }
            }
        });

        // Deals a new card, but only when online and when at least one card remains. Clearing
        // isStart first lets the next scratch deduct a card for this new deal.
        buttonCard.setOnClickListener(v -> {
            if(!mMain.checkConnection(getActivity())){
                mActivity.showDialog("No internet", "Please check your internet connection.");
                return;
            }
            if(mActivity.user.totalScratch > 0){
                isStart = false;
                scratchCard.refresh();
                setCard();
            }else{
                Toast.makeText(mMain, "You have zero(0) card", Toast.LENGTH_SHORT).show();
            }
        });
        // Called repeatedly while the player scratches, with the revealed fraction of the card.
        scratchCard.setOnScratchListener((scratchCard, visiblePercent) -> {
            // Only the first event of each dealt card deducts one card, so continued scratching of
            // the same card doesn't keep subtracting.
            if(! isStart) {
                isStart = true;
                mActivity.user.totalScratch--;
                textScratchCount.setText( String.format("%d" , mActivity.user.totalScratch));
            }
            if(mActivity != null)
            mActivity.countScratchTap++;
            // Past 40 percent revealed, the cover is hidden and the card's prize is paid out.
            if(visiblePercent > 0.4){
                scratchCard.setVisibility(View.GONE);
                if(mp != null) mp.release();
                 mp =  MediaPlayer.create(getActivity(), R.raw.coins);
                mp.setVolume(0.5f, 0.5f);
                // Any earlier player is released before a new one is created, so at most one coin
                // sound holds resources. The count animation starts from the coin value captured
                // before the credit. For example, it runs from 1200 to 1700 after a 500-coin
                // bonus.
                mp.start();   int currentCoin = (int) mActivity.user.coins;
                mActivity.user.coins += addedCoins;
                mActivity.user.earn += addedEarn;
                mActivity.user.total_earn += addedEarn;
                textCoin.setAnimationDuration(1000).countAnimation(currentCoin, (int)mActivity.user.coins );

                // On a jackpot, the Info prize is added to both earn and total_earn and recorded
                // as user.prize. addWinner then reports the user together with the drawn code.
                if(isWinner){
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
                    // This reads mActivity.info, so the prize paid is the value held at reveal
                    // time, not at deal time.
                    mActivity.user.earn += mActivity.info.scratch_prize;
                    mActivity.user.total_earn += mActivity.info.scratch_prize;
                    mActivity.user.prize = mActivity.info.scratch_prize;
                    textEarn.setText(String.format("%d" , mActivity.user.earn));
                    addWinner(mActivity.user, scratchCode);
                }
                // Totals are pushed after every reveal, winning or not, so the server receives the
                // new coin, earning and card counts.
                updateCoins();
            }

            // Every scratch event counts toward an interstitial. For example, once countScratchTap
            // reaches Constants.SCRATCHCARD_ADS_COUNT_DISPLAY it resets to 0, and an ad shows if
            // one is loaded and Info allows ads. Dismissing that ad also grants +5 cards through
            // the same callback.
            if(mActivity != null && mActivity.countScratchTap >= Constants.SCRATCHCARD_ADS_COUNT_DISPLAY){
                mActivity.countScratchTap = 0;
                if (mInterstitialAd != null && mActivity.info.isShowAds) {
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
            }
        });
        // The Google flow starts only when Firebase has no current user. The spinner shows either
        // way, and onActivityResult hides it.
        buttonSignIn.setOnClickListener(view -> {
            spin_kit.setVisibility(View.VISIBLE);
            if(mActivity.mAuth.getCurrentUser() == null)
            signIn();
        });


    }
    /**
     * Coin sound player, replaced on each reveal.
     */
    private MediaPlayer mp;
    /**
     * Launches Google sign-in. The result returns through onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Persists local counter changes whenever the screen pauses, but only for a signed-in user,
     * because updateCoins reads currentUser's email.
     */
    @Override
    public void onPause(){
        super.onPause();
        Log.d("ScratchAndWinFragment", "onPause");
        if(mActivity.currentUser != null)
            updateCoins();
    }

    /**
     * Sends the video-claimed flag to the server using the API key saved at login. A failure is
     * only logged, and the local is_video value stays as set.
     */
    public void setVideo(boolean isVideo){
        String api_key =  mActivity.sharedpreferences.getString("api_key", "");
        Api.retrofit.setVideo(api_key, mActivity.user.email, isVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>(){
                    @Override
                    public void onSuccess(BaseResponse response) {
                    }

                    @Override
                    public void processFailure(int responseCode, String error) {
                        Log.d("test", "setVideo error");
                    }
                });
    }
    /**
     * Reports a jackpot win with the user's identity, coin total, prize and the winning
     * combination. A failure is logged and not retried.
     */
    private void addWinner(User user, String combination){
        String api_key =  mActivity.sharedpreferences.getString("api_key", "");
        Api.retrofit.addWinner(api_key, user.name, user.email, user.avatar, user.coins, user.prize, combination)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>(){
                    @Override
                    public void onSuccess(BaseResponse response) {
                    }

                    @Override
                    public void processFailure(int responseCode, String error) {
                        Log.d("test", "updateCoins error");
                    }
                });
    }
    /**
     * Pushes the full set of user counters to the server in one call: coins, spins, scratch cards,
     * numbers, the video flag and both earnings figures.
     */
    public void updateCoins(){
        // Without an activity or a loaded user there is nothing to send, so the call is skipped.
        if(mActivity == null || mActivity.user == null) return;
        String api_key =  mActivity.sharedpreferences.getString("api_key", "");

        User user = mActivity.user;
        Api.retrofit.updateCoins1(api_key, mActivity.currentUser.getEmail(), user.coins, user.totalSpin, user.totalScratch, user.totalNumber, user.is_video, user.total_earn, user.earn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>(){
                    @Override
                    public void onSuccess(BaseResponse response) {
                    }

                    @Override
                    public void processFailure(int responseCode, String error) {
                        Log.d("test", "updateCoins error");
                    }
                });

    }
    /**
     * Fetches the scratch winners. It fills the winners text, one line per winner as name, a space
     * and "<prize> Pesos", and sets totalWinners to the list size. On the first success it also
     * deals the opening card.
     */
    private void getWinners(){
        String api_key =  mActivity.sharedpreferences.getString("api_key", "");
        Api.retrofit
                .getScratchWinners(api_key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<UsersData>() {
                    @Override
                    public void onSuccess(UsersData data) {

                        // An empty list resets totalWinners to 0, which leaves room under the
                        // jackpot cap.
                        if(data.users.size() > 0){
                            totalWinners = data.users.size();
                            StringBuilder winnersname = new StringBuilder("");
                            for(int i = 0; i < totalWinners; i++)
                            {
                                User w = data.users.get(i);
                                winnersname.append(w.name).append(" ").append(w.prize + " Pesos").append("\n");
                            }
                            textWinners.setText(winnersname.toString());
                        }else{
                            totalWinners = 0;
                            textWinners.setText("No winners yet");
                        }
                        // Clearing isStart here means the first scratch of the initial card
                        // deducts one card.
                        isStart = false;
                        if(! isCardInit){
                            isCardInit = true;
                            setCard();
                        }
                        spin_kit.setVisibility(View.GONE);
                        // This enable follows setCard, which already enables the card when cards
                        // remain. The spinner is hidden only on success, while a failure is just
                        // logged.
                        if(mActivity.user.totalScratch > 0){
                            scratchCard.setEnable(true);
                        }
                    }

                    @Override
                    public void processFailure(int responseCode, String error) {
                        Log.d("test", "updateCoins error");
                    }
                });

    }

    /**
     * Loads one rewarded ad and one interstitial with a shared request. Each stays null until it
     * loads or after it fails, which the click handlers check.
     */
    private void setupAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
         RewardedAd.load(getActivity(),getString(R.string.reward_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("ScratchAndWinFragment", "Ad was shown.");
                                // Clearing the reference once shown stops the same ad being shown
                                // twice. Later clicks report that the ad isn't ready.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("ScratchAndWinFragment", "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("ScratchAndWinFragment", "Ad was dismissed.");
                            }
                        });
                    }
                });


        // The interstitial serves both the video button and the scratch-count trigger, and its
        // dismissal is what grants the card bonus.
        InterstitialAd.load(getActivity(),getString(R.string.interstial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                // Dismissing the ad adds 5 cards and re-enables scratching when
                                // the total is positive. For example, 0 cards become 5.
                                mActivity.user.totalScratch += 5;
                                textScratchCount.setText("" + mActivity.user.totalScratch);
                                textCoin.setText("" + mActivity.user.coins);
                                if(mActivity.user.totalScratch > 0){
                                    scratchCard.setEnable(true);
                                }else{
                                    scratchCard.setEnable(false);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared on show, like the rewarded ad, so each loaded
                                // interstitial is shown at most once.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


    }

    /**
     * Deals a card: it draws four digits, writes them to the view, and decides the payout from
     * whether all four match and from the Info flags. The payout is only credited when the scratch
     * listener sees more than 40 percent revealed.
     */
    private void setCard(){
        Log.d("ScratchAndWinFragment" , "setCard");
        scratchCode = "";
        addedEarn = 0;
        // With no user or no cards left, it disables scratching and shows a message. The previous
        // card's digits remain in view.
        if(mActivity.user == null || mActivity.user.totalScratch <= 0) {
            scratchCard.setEnable(false);
            Toast.makeText(mMain, "You have zero(0) card", Toast.LENGTH_SHORT).show();
            return;
        }
        scratchCard.setEnable(true);
        scratchCard.setVisibility(View.VISIBLE);

        // Each digit is drawn independently from 0 to 9, so all four match in 10 of 10,000 draws,
        // or 1 in 1,000.
        int num1 = getRandomIndex();
        int num2 = getRandomIndex();
        int num3 = getRandomIndex();
        int num4 = getRandomIndex();
        textNum1.setText(""+num1);
        textNum2.setText(""+num2);
        textNum3.setText(""+num3);
        textNum4.setText(""+num4);
        // Concatenated as strings, so 3, 0, 7, 7 give "3077", not a sum.
        scratchCode = "" + num1 + num2 + num3 + num4;
        // The matching case depends on Info: a jackpot, a capped or disallowed jackpot shown as a
        // loss worth 50000 coins, or a minor peso prize plus 50000 coins.
        if(isEqualAll(scratchCode))
        {

            if(mActivity.info.scratchAllowWin){
                // A jackpot is awarded only while fewer winners exist than the cap. For example, 2
                // winners against a cap of 3 win, while 3 against 3 fall to the else branch.
                if(totalWinners < infoWinners){
                    isWinner = true;
                    textTop.setText("Congratulations\n");
                    textBonus.setText("You have won the Jackpot prize");
                    addedCoins = 100000;
                }else{
                    // This overwrites the last two shown digits, so a drawn 7777 appears as 7713.
                    // scratchCode keeps the drawn value.
                    textNum3.setText("1");
                    textNum4.setText("3");
                    isWinner = false;
                    addedCoins = 50000;
                    textTop.setText("Try Again");
                    textBonus.setText("+" + addedCoins +" coins");
                }
            } else if(mActivity.info.scratchAllowWinMinor){
                isWinner = false;
                addedCoins = 50000;
                textTop.setText("Try Again");
                textBonus.setText(String.format("%d Peso(s)\n+%dcoins", mActivity.info.scratchPrizeMinor, addedCoins));
                // Pesos are credited through addedEarn on reveal. isWinner stays false, so no
                // winner record is sent.
                addedEarn = mActivity.info.scratchPrizeMinor;
            } else{
                // Neither prize is allowed, so the first and last shown digits are overwritten.
                // For example, a drawn 7777 appears as 3776.
                textNum1.setText("3");
                textNum4.setText("6");
                isWinner = false;
                addedCoins = 50000;
                textTop.setText("Try Again");
                textBonus.setText("+" + addedCoins +" coins");
            }
        }else{
            isWinner = false;
            // A non-matching card pays a bonus picked by an independent random index. For example,
            // index 6 gives 1000 coins and index 9 gives 1500.
            addedCoins = getBonus(getRandomIndexBonus());
            textTop.setText("Try Again");
            textBonus.setText("+" + addedCoins +" coins");
        }
    }
    /**
     * True only for a string of four identical digits from "0000" to "9999". Any other string,
     * including a shorter or longer one, gives false.
     */
    private boolean isEqualAll(String code){
        switch(code){
        case "0000" :
        case "1111" :
        case "2222" :
        case "3333" :
        case "4444" :
        case "5555" :
        case "6666" :
        case "7777" :
        case "8888" :
        case "9999" :
            return true;
        default :return false;
        }
    }
    /**
     * Maps a bonus index to a coin amount. Indices 0 and 6 share 1000, and any value outside 0 to
     * 9 gives 150.
     */
    private int getBonus(int index) {
        switch(index){
        case 0 :
        case 6 : return 1000;
        case 1 : return 250;
        case 2 : return 500;
        case 3 : return 200;
        case 4 : return 300;
        case 5 : return 100;
        case 7 : return 800;
        case 8 : return 600;
        case 9 : return 1500;
        default : return 150;
        }
    }
    /**
     * Returns 0 or 1. The video button shows an interstitial on 0 and a rewarded ad on 1.
     */
    private int getRandomAds(){
        Random rand = new Random();
        return rand.nextInt(2);//0 inclusive to bound exclusive
    }
    /**
     * One digit of the card, from 0 to 9 inclusive.
     */
    private int getRandomIndex(){
        Random rand = new Random();
        return rand.nextInt(10);//0 inclusive to bound exclusive
    }

    /**
     * Index passed to getBonus, from 0 to 9 inclusive.
     */
    private int getRandomIndexBonus(){
        Random rand = new Random();
        return rand.nextInt(10);//0 inclusive to bound exclusive
    }
    
    /**
     * Warns about a lost connection each time the screen resumes. It doesn't block the screen,
     * because the card button checks the connection again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!mMain.checkConnection(getActivity())){
            mActivity.showDialog("No internet", "Please check your internet connection.");
        }
    }
    /**
     * Re-renders the coin count, card count and video label from mActivity.user. It does nothing
     * when detached or when no user is loaded.
     */
    public void onRefreshData(){
        if(getActivity() == null) return;
        if(mActivity.user == null) return;
        textCoin.setText( String.format("%d" , mActivity.user.coins));
        textScratchCount.setText( String.format("%d" , mActivity.user.totalScratch));
        if(! mActivity.user.is_video){
            textVideoCount.setVisibility(View.VISIBLE);
        }else{
            textVideoCount.setVisibility(View.GONE);
        }
    }
    /**
     * Handles the Google sign-in result. The spinner is hidden first and shown again only when a
     * token is obtained and Firebase sign-in begins.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a failed Google sign-in the spinner stays hidden and the sign-in button remains
        // visible for another try.
        spin_kit.setVisibility(View.GONE);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
                // Kept visible until getUserProfile renders the profile or firebaseAuthWithGoogle
                // falls back to the logged-out layout.
                spin_kit.setVisibility(View.VISIBLE);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("TAG", "Google sign in failed", e);
            }

        }
    }
    /**
     * Exchanges the Google ID token for a Firebase credential, with a null access token, and signs
     * in to Firebase.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mActivity.mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        FirebaseUser user = mActivity.mAuth.getCurrentUser();
                        mActivity.currentUser = user;
                        // Points the activity's database reference at users/<uid> for this account
                        // before loading the profile by email.
                        mActivity.userReference = mActivity.database.child("users").child(user.getUid());
                        getUserProfile(mActivity.currentUser.getEmail());
                    } else {
                        // If sign in fails, display a message to the user.
                        setupNonLogin();
                    }
                });
    }
    /**
     * Loads the profile by email, but only when a network is available. Offline, nothing happens
     * and the spinner set in onViewCreated stays visible.
     */
    private void getUserProfile(String email){
        if(NetworkUtils.isNetworkConnected(getActivity())){
            Api.retrofit.loginEmail1("YOUR_API_KEY",  email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe( new APIResponseListener<UserData>(){
                        @Override
                        public void onSuccess(UserData data) {
                            if(data.getUser() != null){
                                mActivity.user = data.getUser();
                                setUserProfile(mActivity.user);
                                getWinners();
                                // Later calls to setVideo, addWinner, updateCoins and getWinners
                                // read the API key from shared preferences under "api_key".
                                mActivity.sharedpreferences.edit().putString("api_key", data.getUser().apiKey).apply();
                            }

                        }

                        @Override
                        public void processFailure(int responseCode, String error) {
                            // Only response code -1 triggers registration, using the display name,
                            // email and photo URL, or "" when there is no photo. Other failure
                            // codes are ignored.
                            if(responseCode == -1){
                                Api.retrofit.register(mActivity.currentUser.getDisplayName(),
                                                mActivity.currentUser.getEmail(),
                                                mActivity.currentUser.getPhotoUrl() == null ? "" : mActivity.currentUser.getPhotoUrl().toString(), 0L)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe( new APIResponseListener<BaseResponse>(){
                                            @Override
                                            public void onSuccess(BaseResponse response) {
                                                // After a successful registration it calls
                                                // getUserProfile again, so the new account loads
                                                // through the normal success path. A registration
                                                // error stops the flow.
                                                if(!response.data.isError()) getUserProfile(mActivity.currentUser.getEmail());
                                            }

                                            @Override
                                            public void processFailure(int responseCode, String error) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }
    /**
     * Applies fresh Info: it updates the jackpot winner cap and shows the winning combination and
     * the prize in pesos. It does nothing when detached or when Info is null.
     */
    public void onUpdateInfo(Info info){
        if(getActivity() == null) return;
        if(info == null) return;
        infoWinners = info.scratch_total_winners;
        textCombi.setText(String.format("%d" , info.scratch_winning_number));
        textPrize.setText( String.format("%d Pesos" , info.scratch_prize));
    }
}
