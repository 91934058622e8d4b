/*
 * Profile screen for the signed-in user. It shows nickname, mobile, earnings, coins, wins and
 * avatar, lets the nickname and mobile be edited, and links to other screens, a rating page and
 * support email. onViewCreated wires the listeners and, when signed in, requests server info and
 * loads the profile by email if MainActivity holds none. When the server answers error code -1, it
 * registers the account instead. The loaded user is kept in MainActivity.user and its API key in
 * shared preferences, which updateProfile reads back.
 */
package com.valvidex.lottoph.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valvidex.lottoph.BuildConfig;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.api.APIResponseListener;
import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.data.Info;
import com.valvidex.lottoph.data.InfoData;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.UserData;
import com.valvidex.lottoph.interfaces.ActivityListener;
import com.valvidex.lottoph.util.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ProfileFragment extends Fragment
{
    /**
     * The fragment argument representing the section number for a
     * fragment
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Shared instance handed out by getInstance: the one created last.
     */
    public static ProfileFragment mainInstance = null;

    /**
     * Every way of creating the fragment, including newInstance and re-creation by the framework,
     * runs this constructor, so mainInstance always tracks the newest one.
     */
    public ProfileFragment() {
        mainInstance = this;
    }

    private View rootView;
    /**
     * Set in onAttach from the host context.
     */
    public ActivityListener mCallback;
    private ConstraintLayout constraintLayoutProfile;
    private LinearLayout layoutNotif;
    private LinearLayout layoutReset;
    private LinearLayout layoutWallet;
    private LinearLayout layoutInfo;
    private LinearLayout layoutEarn;
    private LinearLayout layoutRateUs;
    private LinearLayout layoutSupport;
    private LinearLayout layoutDividerWallet;
    private TextView textEarn;
    private TextView textCoin;
    private TextView textWins;
    private TextView textSave;
    private TextView textVersion;
    private EditText editMobile;
    private EditText editName;
    private CircleImageView imageProfile;
    private AdLoader adLoader;

    private MainActivity mActivity;
    private MainApplication mMain = null;

    // Container Activity must implement this interface
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            mCallback = (ActivityListener) context;
        }
        catch (ClassCastException e)
        {
            // Rethrows with a message naming the host, so a host that does not implement
            // ActivityListener fails during attachment.
            throw new ClassCastException(context.toString() + " must implement ActivityListener");
        }
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ProfileFragment newInstance(int sectionNumber)
    {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates an instance only when none has been constructed yet. One made here carries no
     * arguments bundle.
     */
    public static ProfileFragment getInstance()
    {
        if (mainInstance == null)
            mainInstance = new ProfileFragment();

        return mainInstance;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Only inflates and looks up views; listeners and network calls wait for onViewCreated,
        // when these fields are set.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        this.mActivity = MainActivity.getInstance();
        // Written on each view creation, so the shared activity records the profile screen as
        // current.
        this.mActivity.mFragmentLocation = FragmentLocation.Profile;
        this.mMain = MainApplication.getInstance();

        constraintLayoutProfile = (ConstraintLayout) this.rootView.findViewById(R.id.constraintLayout3);
        this.layoutNotif = (LinearLayout) this.rootView.findViewById(R.id.layoutNotification);
        this.layoutEarn = (LinearLayout) this.rootView.findViewById(R.id.linearLayoutEarn);
        this.layoutRateUs = (LinearLayout) this.rootView.findViewById(R.id.layoutRateUs);
        this.layoutSupport = (LinearLayout) this.rootView.findViewById(R.id.layoutSupport);
        this.layoutWallet = (LinearLayout) this.rootView.findViewById(R.id.layoutWallet);
        this.layoutReset = (LinearLayout) this.rootView.findViewById(R.id.layoutReset);
        this.layoutInfo = (LinearLayout) this.rootView.findViewById(R.id.layoutInfo);
        this.layoutDividerWallet = (LinearLayout) this.rootView.findViewById(R.id.layoutDivider6);
        this.textCoin = (TextView) this.rootView.findViewById(R.id.textCoin);
        this.textWins = (TextView) this.rootView.findViewById(R.id.textWins);
        this.textEarn = (TextView) this.rootView.findViewById(R.id.textEarn);
        this.editMobile = (EditText) this.rootView.findViewById(R.id.editMobile);
        this.editName = (EditText) this.rootView.findViewById(R.id.textName);
        this.textSave = (TextView) this.rootView.findViewById(R.id.textSave);
        this.textVersion = (TextView) this.rootView.findViewById(R.id.textVersion);
        this.imageProfile = (CircleImageView) this.rootView.findViewById(R.id.imageProfile);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Shows the build's version name, e.g. "version 1.2" when VERSION_NAME is "1.2".
        textVersion.setText(String.format("version %s", BuildConfig.VERSION_NAME));

        // These three rows use navigation actions that start from the profile destination, so they
        // work only while the nav controller is on that destination.
        layoutNotif.setOnClickListener(view1 -> mActivity.navController.navigate(R.id.action_navigation_profile_to_navigation_notification));
        layoutWallet.setOnClickListener(view1 -> mActivity.navController.navigate(R.id.action_navigation_profile_to_navigation_wallet));
        layoutInfo.setOnClickListener(view1 -> mActivity.navController.navigate(R.id.action_navigation_profile_to_navigation_info));

        // The rating link passes null as the second argument.
        layoutRateUs.setOnClickListener(view1 -> mActivity.openAppOnPlayStore(getActivity(), null));

        layoutSupport.setOnClickListener(v ->
        {
            // SENDTO with a bare mailto URI limits the choice to email apps; the recipient and the
            // empty subject are filled in through extras.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            startActivity(Intent.createChooser(intent, "Email via..."));
        });

        textSave.setOnClickListener(view1 ->
        {
            // Both fields lose focus and the keyboard closes before the nickname is checked,
            // whichever branch follows.
            editMobile.clearFocus();
            editName.clearFocus();
            closeKeyBoard();
            // The nickname must be at least 3 characters. A shorter entry is not sent; instead the
            // field goes back to the nickname from the last loaded profile, if one has loaded.
            if(editName.getText().toString().length() >= 3)
            {
                // Example: "Al" (2 characters) is rejected and "Ana" (3) is sent. Length counts
                // the raw text, so spaces count too.
                updateProfile(editMobile.getText().toString(), editName.getText().toString());
            }
            else
            {
                // With no loaded profile the short text stays in the field and only the toast
                // appears.
                if (mActivity.user != null)
                    editName.setText(mActivity.user.nickName);
                Toast.makeText(mMain, "Please enter nickname that is at least 3 characters long.", Toast.LENGTH_SHORT).show();
            }
        });

        // A non-null Firebase uid is the sign-in test; signed-out users never see the profile
        // block or the wallet row.
        if (mActivity.mAuth.getUid() != null)
        {
            constraintLayoutProfile.setVisibility(View.VISIBLE);
            layoutDividerWallet.setVisibility(View.VISIBLE);
            layoutWallet.setVisibility(View.VISIBLE);
            // getInfo runs on every view creation while signed in; its success path refills the
            // fields from MainActivity.user.
            getInfo();

            // A user already held by the activity is reused, so the profile is requested by email
            // only once per activity.
            if (mActivity.user == null)
            {
                getUserProfile(mActivity.currentUser.getEmail());
            }
        }
        else
        {
            constraintLayoutProfile.setVisibility(View.GONE);
            layoutDividerWallet.setVisibility(View.GONE);
            layoutWallet.setVisibility(View.GONE);
        }
    }

    private void getUserProfile(String email)
    {
        // Without a network connection nothing is requested and no message is shown.
        if(NetworkUtils.isNetworkConnected(getActivity()))
        {
            // Work runs on the io scheduler and results arrive on the main thread, so the
            // callbacks can touch views directly.
            Api.retrofit.loginEmail1("YOUR_API_KEY", email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APIResponseListener<UserData>()
            {
                @Override
                public void onSuccess(UserData data)
                {
                    if (data.getUser() != null)
                    {
                        mActivity.user = data.getUser();
                        // Stores the account's key under "api_key", the key updateProfile reads
                        // when saving edits.
                        mActivity.sharedpreferences.edit().putString("api_key", data.getUser().apiKey).apply();
                        setProfile(mActivity.user);
                    }
                }

                @Override
                public void processFailure(int errorCode, String message)
                {
                    // no account yet: register the signed-in user
                    if (errorCode == -1)
                    {
                        // Sends the display name, email, photo URL (or "" when the account has
                        // none) and 0L. Registration success does not call setProfile, so the
                        // fields fill only on a later profile load.
                        Api.retrofit.register(mActivity.currentUser.getDisplayName(), mActivity.currentUser.getEmail(), mActivity.currentUser.getPhotoUrl() != null ? mActivity.currentUser.getPhotoUrl().toString() : "", 0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APIResponseListener<BaseResponse>()
                        {
                            @Override
                            public void onSuccess(BaseResponse data)
                            {
                                data.data.isError();
                            }

                            @Override
                            public void processFailure(int errorCode, String message)
                            {
                            }
                        });
                    }
                }
            });
        }
    }

    private void updateProfile(String mobile, String name)
    {
        if (mobile.length() == 0)
            mobile = "";

        // Falls back to "" when no profile has been loaded on this device yet.
        String api_key = mActivity.sharedpreferences.getString("api_key", "");

        // Success shows a fixed toast; failure shows the server's message text.
        Api.retrofit.updateProfile(api_key, mActivity.currentUser.getEmail(), name, mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APIResponseListener<BaseResponse>()
        {
            @Override
            public void onSuccess(BaseResponse data)
            {
                Toast.makeText(mMain, "Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void processFailure(int errorCode, String message)
            {
                Toast.makeText(mMain, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns early when detached or when no user is given, so callers may pass MainActivity.user
     * before it is loaded.
     */
    public void setProfile(User user)
    {
        if (this.getActivity() == null)
            return;

        if (user == null)
            return;

        try
        {
            // Prefers the nickname and falls back to the account name when the nickname is null or
            // empty, e.g. nickName "" shows name.
            if (user.nickName != null && user.nickName.length() > 0)
            {
                editName.setText(user.nickName);
            }
            else
            {
                editName.setText(user.name);
            }

            // A null mobile leaves whatever text the field already holds.
            if (user.mobile != null)
            {
                editMobile.setText(user.mobile);
            }

            if (this.getActivity() != null)
            {
                // The counts are formatted with %d, so they show as plain integers.
                textEarn.setText(String.format("%d", user.earn));
                textCoin.setText(String.format("%d", user.coins));
                textWins.setText(String.format("%d", user.total_win));

                // The signed-in account's photo takes precedence over the stored avatar.
                if (mActivity.currentUser != null)
                {
                    Uri photoUrl = mActivity.currentUser.getPhotoUrl();
                    Glide.with(imageProfile).load(photoUrl).into(imageProfile);
                }
                else
                {
                    Glide.with(imageProfile).load(user.avatar).into(imageProfile);
                }
            }

            // Any exception while syncing the avatar is caught here, so the fields set above stay
            // filled.
            try
            {
                // When the stored avatar is empty, the account photo URL is copied into the user
                // object and pushed as the "photo" child.
                if (user.avatar.equals("") && mActivity.currentUser != null)
                {
                    HashMap<String, Object> childUpdates = new HashMap<>();
                    user.avatar = mActivity.currentUser.getPhotoUrl().toString();
                    childUpdates.put("photo", mActivity.currentUser.getPhotoUrl().toString());
                    mActivity.userReference.updateChildren(childUpdates);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Checks the connection on every resume, so returning to the screen while offline shows
        // the dialog again.
        if (!mMain.checkConnection(this.getActivity()))
        {
            mActivity.showDialog("No internet", "Please check your internet connection.");
        }
    }

    /**
     * Builds a native-ad loader from the native_id string. An ad that arrives after the fragment
     * has detached is destroyed, and load failures are ignored.
     */
    private void setupAds()
    {
        adLoader = new AdLoader.Builder(this.getActivity(), getString(R.string.native_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener()
                {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd)
                    {
                        if (ProfileFragment.this.getActivity() == null)
                        {
                            // The native ad was loaded, but the activity is not anymore. If the
                            // activity is being destroyed we also destroy the ad object. If the
                            // ad object isn't passed to the Activity, then we do not need to
                            // destroy it here. We wouldn't be able to pass the ad object to a
                            // recreated Activity anyway.
                            nativeAd.destroy();
                            return;
                        }
                        if (adLoader.isLoading())
                        {
                            // The AdLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                            Log.d("test", "test ads 1");
                        }
                    }
                }).withAdListener(new AdListener()
                {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void closeKeyBoard()
    {
        // The soft keyboard is hidden using the mobile field's window token; both fields share
        // that window, so one call covers either field.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editMobile.getWindowToken(), 0);
    }

    private void getInfo()
    {
        // Runs without a network check. On success it refreshes the profile from
        // MainActivity.user, which setProfile skips while still null, then asks the activity to
        // close the app when is_open is false.
        Api.retrofit.getInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APIResponseListener<InfoData>()
        {
            @Override
            public void onSuccess(InfoData data)
            {
                Info info = data.getInfo();
                setProfile(mActivity.user);
                if (!info.is_open)
                {
                    mActivity.showCloseApp();
                }
            }

            @Override
            public void processFailure(int errorCode, String message)
            {
            }
        });
    }

    /**
     * Applies an Info obtained elsewhere in the same way as getInfo's success path, ignoring it
     * when detached or null.
     */
    public void onUpdateInfo(Info info)
    {
        if (this.getActivity() == null)
            return;

        if (info == null)
            return;

        setProfile(mActivity.user);
        if (!info.is_open)
        {
            mActivity.showCloseApp();
        }
    }
}
