/*
 * Runs the app's main screen: it hosts the bottom-navigation fragments and keeps the signed-in
 * player's record and the server's app info, and fragments reach both through a static instance.
 * onCreate loads preferences, starts ads, sets up the toolbar and navigation, creates notification
 * channels and subscribes to messaging topics. It then fetches the player profile (only when
 * signed in) and the info record. getInfo compares the server's refresh date and hour with the
 * values kept in preferences, then resets or tops up the player's counters, sends them to the API
 * and passes the info to four fragments. The shared user object is changed here and read by
 * fragments; updateUserInfo writes it to the REST API and databaseUpdateUser writes it to the
 * realtime database. onResume shows update or maintenance dialogs from remote config values, and
 * onCreateOptionsMenu picks the toolbar items from mFragmentLocation.
 */
package com.valvidex.lottoph.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.valvidex.lottoph.BuildConfig;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.data.Info;
import com.valvidex.lottoph.data.InfoData;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.UserData;
import com.valvidex.lottoph.fragment.LeaderboardFragment;
import com.valvidex.lottoph.fragment.ProfileFragment;
import com.valvidex.lottoph.fragment.ScratchAndWinFragment;
import com.valvidex.lottoph.fragment.SpinFragment;
import com.valvidex.lottoph.interfaces.ActivityListener;
import com.valvidex.lottoph.util.NetworkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import ticker.views.com.ticker.widgets.circular.timer.view.CircularView;

public class MainActivity extends AppCompatActivity implements ActivityListener {

    private static final String TAG = "MainActivity";
    /**
     * Name of the private preferences file. It holds PREF_LEADERBOARD_FETCH, PREF_REFRESH_DATE,
     * PREF_REFRESH_HOUR and the API key read under USER_API_KEY.
     */
    public static final String MyPREFERENCES = "Lotto_PREF" ;
    /**
     * Preference key for the backend key; when it is absent, every API call here sends an empty
     * string.
     */
    public static final String USER_API_KEY = "api_key";
    public static final String minorWinMax = "spin_minor_win_max";


    /**
     * Set by the constructor, so it points at the most recently constructed activity.
     */
    public static MainActivity mainInstance = null;
    public CircularView.OptionsBuilder builderWithTimer;
    public FirebaseAuth mAuth;
    public DatabaseReference database;
    public DatabaseReference userReference;
    public DatabaseReference infoReference;
    private ValueEventListener userListener;
    /**
     * Null until getUserProfile succeeds or the database listener fires; every method here that
     * changes it returns early while it is null.
     */
    public User user;
    /**
     * Null until getInfo succeeds. showCloseApp reads its title and message without a check, so it
     * must only run after a successful getInfo.
     */
    public Info info;
    public NavController navController;
    public FirebaseUser currentUser;
    public FragmentListener fragmentListener;
    public FragmentLocation mFragmentLocation;
    public CountDownTimer timerLeaderboard;
    private Toolbar mToolbar;
    public SharedPreferences sharedpreferences;
    public ProgressBar progressBar;
    public CountDownTimer starTimer;
    public List<User> listWinners;
    public List<User> listLeaderboard;
    public TextView textSpin;
    public ConstraintLayout layoutTimer;

    public SharedPreferences.Editor editor;
    public String action="";
    public int countDoubleRewardsTap=0;
    public int countSpinTap=0;
    public int countScratchTap=0;
    public long spinSecRemain=10;

    private FirebaseRemoteConfig firebaseRemoteConfig;
    public boolean timerStart=false;
    public MenuItem menuCheck;
    public int offScreenSpinCount=0;
    public long totalWinners=0L;
    /**
     * Time of the last leaderboard fetch read from preferences, or 0 when it was never stored.
     */
    private long msLeaderboardFetch=0;

    /**
     * Android creates the activity through this constructor, so each new activity replaces the
     * static reference that getInstance returns.
     */
    public MainActivity(){

        mainInstance = this;
    }

    /**
     * Returns the last constructed activity. With none, it builds a bare instance that never went
     * through onCreate, so its preferences, views and database references are null.
     */
    public static MainActivity getInstance() {
        if (mainInstance == null)  {
            mainInstance = new MainActivity();
        }
        return mainInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences and the shared editor are set first because getInfo's callback and several
        // public methods use them.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        this.mAuth = FirebaseAuth.getInstance();
        this.database = FirebaseDatabase.getInstance().getReference();
        msLeaderboardFetch = sharedpreferences.getLong("PREF_LEADERBOARD_FETCH",0);


        // ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.determinateBar);
        textSpin = (TextView) findViewById(R.id.textView10);
        layoutTimer = (ConstraintLayout) findViewById(R.id.layoutTimer);


        // One full turn around the Y axis over 20 seconds after a half-second delay; a
        // ViewPropertyAnimator starts on its own without a start call.
        textSpin.animate()
                .rotationY(360).setDuration(20000).setStartDelay(500)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        // The toolbar must be the support action bar before getSupportActionBar is called, or that
        // call returns null.
        setSupportActionBar(mToolbar);
        // Show menu icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home,
                R.id.navigation_scratchAndWin,
                R.id.navigation_leaderboard,
                R.id.navigation_profile)
                .build();
        // The controller comes from the nav_host_fragment container. The two setup calls keep the
        // action bar title and the bottom bar selection in step with the current destination.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // notification
        // [START handle_data_extras]
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            // Channels are required from Android O. Creating one that already exists does not
            // change its importance, so running this on every launch keeps the user's channel
            // settings.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel("Lotto",
                    "Lotto Results",
                    NotificationManager.IMPORTANCE_DEFAULT));
            notificationManager.createNotificationChannel(new NotificationChannel("Spin",
                    "Spin to Win",
                    NotificationManager.IMPORTANCE_DEFAULT));
            notificationManager.createNotificationChannel(new NotificationChannel("Other",
                    "Other",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
            }
        }

        // [END handle_data_extras]
        // [START retrieve_current_token_channel]
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        String msg = getString(R.string.msg_token_fmt, token);
                    }
                });
        // [END retrieve_current_token_channel]



        // [START retrieve_current_token]
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log the token
                        String msg = getString(R.string.msg_token_fmt, token);
                        // Writes the current messaging token to the debug log under TAG.
                        Log.d(TAG, msg);
                    }
                });
        // [END retrieve_current_token]

        // [START subscribe_topics]
        FirebaseMessaging.getInstance().subscribeToTopic("Spin")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                    }
                });

        FirebaseMessaging.getInstance().subscribeToTopic("Lotto")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                    }
                });


        // Only a signed-in user gets a userReference here. Because it is set at this point, a
        // later initUserProfileReference call returns at once and attaches no listener.
        if(mAuth != null && mAuth.getCurrentUser() != null){
            currentUser = mAuth.getCurrentUser();
            userReference = database.child("users").child(currentUser.getUid());
            getUserProfile(currentUser.getEmail());
        }
        // Runs even when signed out. It races with the profile request, and if the info arrives
        // first, refreshUserData and addUserData return early because user is still null.
        getInfo();
    }

    private void getUserProfile(String email){
        // Without a network connection the method returns quietly and user stays null.
        if(!NetworkUtils.isNetworkConnected(MainActivity.this)){
            return;
        }

        // The request runs on the IO scheduler and the result arrives on the main thread, so user
        // is assigned on the thread that the fragments read it from.
        Api.retrofit.loginEmail1("YOUR_API_KEY",email) //retrofit call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<UserData>() {
                    @Override
                    public void onSuccess(UserData response) {
                        // A response with no user leaves any earlier value in place.
                        if(response.getUser() != null){
                            user = response.getUser();
                        }
                    }
                    @Override
                    public void processFailure(final int error_code, final String error) {
                    }
                });
    }
    /**
     * Attaches the database listener at most once; the null check on userReference makes repeated
     * calls do nothing.
     */
    public void initUserProfileReference(){

        if( this.userReference != null ){
            return;
        }
        // Listen for the user's record in Firebase

        this.userReference = this.database.child("users").child(mAuth.getUid());
        this.userListener = this.userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A default record is built from the auth profile but is used only when no record
                // exists. An existing snapshot replaces user entirely, and the callback needs
                // currentUser to be set.
                User userDB = new User();
                userDB.email = currentUser.getEmail();
                userDB.id = currentUser.getUid();
                userDB.name = currentUser.getDisplayName();
                if( snapshot.exists() ){
                    MainActivity.this.user = snapshot.getValue(User.class);
                }
                else{
                    // New players start with 5 spins, 5 scratches and 5 numbers. Writing the
                    // record back fires this listener again, and that time the snapshot exists.
                    userDB.totalSpin=5;
                    userDB.totalScratch=5;
                    userDB.totalNumber=5;
                    userDB.is_video=false;
                    userDB.mobile="";
                    MainActivity.this.user = userDB;
                    MainActivity.this.database.child("users").child(currentUser.getUid()).setValue(MainActivity.this.user);
                }

                // Both game fragments get the latest user on every change.
                SpinFragment.getInstance().setUserProfile(user);
                ScratchAndWinFragment.getInstance().setUserProfile(user);
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so Close is the only way
     * out, and closing it ends the activity.
     */
    public void showDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);

        builder.setMessage(message);

        builder.setCancelable(false);

        builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal, including the Close button, so the activity always
                // finishes.
                finish();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
    // Get App Details
    @Override
    public void getInfo()  {
        // Fetches the app info and uses its refresh markers to reset or top up the player's
        // counters before passing the info to the fragments.
        Api.retrofit.getInfo() //retrofit call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<InfoData>() {
                    @Override
                    public void onSuccess(InfoData response) {

                        info = response.getInfo();

                        if(sharedpreferences != null){
                            // Both values are null on first launch, so no reset or top-up happens
                            // then; the values stored below make the comparison work from the next
                            // response.
                            String pfRefreshDate = sharedpreferences.getString("PREF_REFRESH_DATE",null);
                            String pfRefreshHour = sharedpreferences.getString("PREF_REFRESH_HOUR",null);
                            boolean isUpdate = false;

                            // With a new refresh date and a new refresh hour, both branches run in
                            // this order. totalSpin is first zeroed and then raised by 5, so the
                            // counters end at 5.
                            if(pfRefreshDate != null && !pfRefreshDate.equals(info.refreshDate)){
                                isUpdate = true;
                                refreshUserData();
                            }

                            if(pfRefreshHour != null && !pfRefreshHour.equals(info.refreshHour)){
                                isUpdate = true;
                                addUserData();
                            }

                            // Local changes are pushed to the API first, then the server-side
                            // video flag is cleared.
                            if(isUpdate){
                                updateUserInfo();
                                setVideo(false);
                            }
                        }

                        // apply writes in the background; the date and hour are stored even when
                        // no update ran.
                        editor.putString("PREF_REFRESH_DATE",info.refreshDate);
                        editor.apply();

                        editor.putString("PREF_REFRESH_HOUR",info.refreshHour);
                        editor.apply();


                        // Each fragment's getInstance receives the same info object.
                        SpinFragment.getInstance().onUpdateInfo(info);
                        ScratchAndWinFragment.getInstance().onUpdateInfo(info);
                        LeaderboardFragment.getInstance().onUpdateInfo(info);
                        ProfileFragment.getInstance().onUpdateInfo(info);
                    }
                    @Override
                    public void processFailure(final int error_code, final String error) {
                    }
                });
    }

    /**
     * Does nothing while user is null; the response is ignored on both success and failure.
     */
    public void setVideo(boolean isVideo) {

        if (user == null) {
            return;
        }
        String key;
        key = sharedpreferences.getString(USER_API_KEY, "");
        Api.retrofit.setVideo(key, user.email, isVideo) //retrofit call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                    }

                    @Override
                    public void processFailure(final int error_code, final String error) {
                    }
                });
    }

    /**
     * Zeroes the counters, coins and winner and video flags only on the local object. They reach
     * the server only through updateUserInfo or databaseUpdateUser.
     */
    public void refreshUserData(){
        if(user == null){
            return;
        }
        user.is_video = false;
        user.is_winner = false;
        user.totalScratch = 0;
        user.totalSpin = 0;
        user.coins = 0;
        user.doubleCoin =0;
        user.totalNumber = 0;
        SpinFragment.getInstance().onRefreshData();
        ScratchAndWinFragment.getInstance().onRefreshData();
    }


    /**
     * Adds 5 to each counter still at or below 100. For example, 100 becomes 105 but 101 stays
     * 101, so this path never raises a counter above 105. Coins are not changed.
     */
    public void addUserData(){
        if(user == null){
            return;
        }

        user.is_video = false;

        if(user.totalScratch <= 100){
            user.totalScratch = user.totalScratch + 5;
        }

        if(user.totalSpin <= 100){
            user.totalSpin = user.totalSpin + 5;
        }

        if(user.doubleCoin <= 100){
            user.doubleCoin = user.doubleCoin + 5;
        }

        if(user.totalNumber <= 100){
            user.totalNumber = user.totalNumber + 5;
        }

        SpinFragment.getInstance().onRefreshData();
        ScratchAndWinFragment.getInstance().onRefreshData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an update or maintenance dialog appears again each time the
        // user comes back.
        checkForUpdate();
    }

    @Override
    protected void onDestroy() {
        // The user's record is listened to for this activity's life only.
        if (userListener != null) {
            // The listener is removed only if initUserProfileReference attached one.
            userReference.removeEventListener(userListener);
        }
        super.onDestroy();
    }

    /**
     * Shows the server info's title and message in a dialog that ends the activity when it is
     * closed.
     */
    public void showCloseApp()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(info.title);
        builder.setMessage(info.message);

        builder.setCancelable(false);

        builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
    /**
     * Reads the currently active remote config values without fetching them here; an unset key
     * gives an empty string or false.
     */
    private void checkForUpdate(){
        getAppVersion(this);

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String version_name = firebaseRemoteConfig.getString("version_name");
        boolean is_force_update = firebaseRemoteConfig.getBoolean("is_force_update");
        boolean is_maintenance = firebaseRemoteConfig.getBoolean("is_maintenance");
        String message = firebaseRemoteConfig.getString("message");
        String title = firebaseRemoteConfig.getString("title");
        int version_code = 0;
        // An empty value keeps version_code at 0, so no update prompt appears. A non-numeric value
        // throws NumberFormatException from parseInt.
        if(!firebaseRemoteConfig.getString("version_code").equals("")){
            version_code = Integer.parseInt(firebaseRemoteConfig.getString("version_code"));
        }

        // For example, a build with version code 12 and a remote value of 13 shows the update
        // dialog. The maintenance check runs only when the build is not behind.
        if(BuildConfig.VERSION_CODE < version_code){// newer version available

            if(title.equals("")){
                title = "Update available";
            }
            if(message.equals("")){
                message = "There is a new version available for download. Do you want to update to the latest version?";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);

            // AlertDialog buttons dismiss the dialog after the click. Because onResume calls this
            // method again, returning from the store brings the prompt back while the build is
            // still behind.
            builder.setPositiveButton("Update Now",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppOnPlayStore(getApplicationContext(),null);
                }
            });

            // An optional update can be cancelled and offers Later. A forced update offers only
            // Update Now and finishes the activity if the dialog is cancelled.
            if(!is_force_update){
                builder.setCancelable(true);
                builder.setNegativeButton("Later",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }else{
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.show();

        }else if(is_maintenance){

            if(title.equals("")){
                title = "Maintenance";
            }

            if(message.equals("")){
                message = "Maintenance. Please try again later.";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);

            // Maintenance offers no way to continue: Exit finishes the activity.
            builder.setPositiveButton("Exit",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });


            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /*
     * returns current App version
     */
    private String getAppVersion(Context context) {

        // Returns an empty string when the package manager cannot find this package.
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }


    public void openAppOnPlayStore(Context context, String packageName){

        // A null packageName falls back to this app's own package, so the store opens on this
        // app's page.
        Uri uri = Uri.parse("market://details?id=" + (packageName != null ? packageName :  context.getPackageName()));
        String exception = "Play Store not found in your device";

        openURI(context, uri, exception);
    }


    /*
     * Opens URIs.
     */
    private void openURI(Context context, Uri uri, String exception){

        // NEW_TASK is needed because the caller passes the application context, which cannot start
        // an activity without it. NO_HISTORY keeps the store screen off the back stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        //prevents crash if Play Store is not present
        if(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {

            context.startActivity(intent);

        } else if(exception != null) {

            Toast.makeText(MainActivity.this, exception, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Every item, the progress bar and the spin text are hidden first. Each branch then shows only
     * what its screen needs, according to mFragmentLocation when the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem menuRefresh = menu.findItem(R.id.action_refresh);
        MenuItem menuAdd = menu.findItem(R.id.action_add);
        MenuItem menuSave = menu.findItem(R.id.action_save);
        MenuItem menuLucky = menu.findItem(R.id.action_lucky_pick);
        MenuItem menuCompute = menu.findItem(R.id.action_ticket);
        MenuItem menuSend = menu.findItem(R.id.action_send);
        MenuItem menuSendWallet = menu.findItem(R.id.action_send_wallet);
        menuCheck = menu.findItem(R.id.action_check);

        menuRefresh.setVisible(false);
        menuAdd.setVisible(false);
        menuCheck.setVisible(false);
        menuSave.setVisible(false);
        menuCompute.setVisible(false);
        menuLucky.setVisible(false);
        menuSend.setVisible(false);
        menuSendWallet.setVisible(false);
        progressBar.setVisibility(View.GONE);
        textSpin.setVisibility(View.GONE);
        // The status bar is translucent by default; screens that show the toolbar switch it back
        // to opaque.
        makeTransparentStatusBar(true);


        // A null location, or one with no branch below (such as Statistics), keeps the defaults
        // set above.
        if (mFragmentLocation == FragmentLocation.LuckyPicker) {
            // show refresh
            makeTransparentStatusBar(false);
            menuRefresh.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.MyNumber) {
            // show add
            makeTransparentStatusBar(false);
            menuAdd.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.Check) {
            makeTransparentStatusBar(false);
        }else if (mFragmentLocation == FragmentLocation.Notification) {
            getSupportActionBar().show();
            makeTransparentStatusBar(false);
            menuSave.setVisible(true);
        }
        else if (mFragmentLocation == FragmentLocation.Info) {
            getSupportActionBar().show();
            makeTransparentStatusBar(false);
            menuSave.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.UserDetails) {
            getSupportActionBar().show();
            makeTransparentStatusBar(false);
            menuSave.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.UserReset) {
            getSupportActionBar().show();
            makeTransparentStatusBar(false);
            menuSave.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.Wallet) {
            getSupportActionBar().show();
            makeTransparentStatusBar(false);
            menuSendWallet.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.SearchResults) {
            getSupportActionBar().show();
            makeTransparentStatusBar(false);
            menuCheck.setVisible(true);
            menuLucky.setVisible(true);
            menuCompute.setVisible(true);
        }else if (mFragmentLocation == FragmentLocation.Statistics) {

        }else if (mFragmentLocation == FragmentLocation.DailyResults) {

            menuCheck.setVisible(true);
            menuSave.setVisible(true);
        }
        else if (mFragmentLocation == FragmentLocation.ScratchAndWin) {
            progressBar.setVisibility(View.GONE);
            textSpin.setVisibility(View.GONE);
            getSupportActionBar().hide();
            makeTransparentStatusBar(true);
        }else if (mFragmentLocation == FragmentLocation.ColorGame) {
            progressBar.setVisibility(View.GONE);
            textSpin.setVisibility(View.GONE);
            getSupportActionBar().hide();
            makeTransparentStatusBar(true);
        }
        else if (mFragmentLocation == FragmentLocation.Spin) {
            progressBar.setVisibility(View.VISIBLE);
            textSpin.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
            makeTransparentStatusBar(true);
        }else if (mFragmentLocation == FragmentLocation.Scores) {
            progressBar.setVisibility(View.VISIBLE);
            textSpin.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
            makeTransparentStatusBar(true);
        }
        else if (mFragmentLocation == FragmentLocation.Leaderboard) {
            progressBar.setVisibility(View.VISIBLE);
            textSpin.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
            makeTransparentStatusBar(true);
        }else if (mFragmentLocation == FragmentLocation.Profile) {
            getSupportActionBar().hide();
            makeTransparentStatusBar(true);
        }

        return true;
    }

    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on the window, so the layout is drawn behind a
     * see-through status bar or below an opaque one.
     */
    protected void makeTransparentStatusBar(boolean isTransparent) {

        if(isTransparent){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            // Returning false marks refresh as not handled here, so the menu event goes on to the
            // fragments' option handlers.
            return false;
        }else if (id == android.R.id.home){
            // The toolbar home arrow behaves like the back button; the call still falls through to
            // the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback through which a screen receives the info record that getInfo loaded.
     */
    public interface FragmentListener{
        public void onUpdateInfo(Info info);
    }

    public void databaseUpdateInfoJackpotCount(){
        try{
            HashMap<String, Object> childUpdate = new HashMap<>();
            // ServerValue.increment adds 1 on the server, so counts from several clients at once
            // are not lost. Any exception, such as from a null reference, is caught and printed.
            childUpdate.put("jackpotCount",ServerValue.increment(1));
            infoReference.updateChildren(childUpdate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the local counters, video flag and earnings to the REST API. It needs currentUser to
     * be set because its email identifies the player, and the response is ignored.
     */
    public void updateUserInfo(){
        if(user == null){
            return;
        }
        String key  = sharedpreferences.getString(USER_API_KEY,"");
        Api.retrofit.updateCoins1(key,currentUser.getEmail(),user.coins,user.totalSpin,user.totalScratch,user.totalNumber,user.is_video,user.total_earn,user.earn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {

                    }
                    @Override
                    public void processFailure(final int error_code, final String error) {

                    }
                });
    }

    /**
     * Writes the counters to the player's realtime database record. updateChildren merges only
     * these keys, so other fields in the record stay as they are.
     */
    public void databaseUpdateUser(){
        if(user == null){
            return;
        }
        try{
            if( this.userReference != null ){
                HashMap<String, Object> childUpdate = new HashMap<>();
                childUpdate.put("version", BuildConfig.VERSION_CODE);
                // ServerValue.TIMESTAMP is filled in with the server's time when the write is
                // applied, not with the device clock.
                childUpdate.put("updatedDate",ServerValue.TIMESTAMP);
                childUpdate.put("spin",user.totalSpin);
                // score and coins both take user.coins, so the two fields always hold the same
                // value after this write.
                childUpdate.put("score",user.coins);
                childUpdate.put("is_video",user.is_video);
                childUpdate.put("is_winner",user.is_winner);
                childUpdate.put("scratch",user.totalScratch);
                childUpdate.put("coins",user.coins);
                childUpdate.put("doubleCoin",user.doubleCoin);
                childUpdate.put("numberGame",user.totalNumber);
                userReference.updateChildren(childUpdate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
