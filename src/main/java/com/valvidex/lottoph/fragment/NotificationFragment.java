/*
 * Settings screen with two switches for lotto-result and spin notifications. The switches are
 * loaded from the host MainActivity's shared preferences once the view exists. Nothing is stored
 * until the save menu action is chosen. Saving writes both values and, on Android 8.0 and later,
 * raises or lowers the importance of the matching notification channels.
 */
package com.valvidex.lottoph.fragment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;

public class NotificationFragment extends Fragment
{
    /**
     * The fragment argument representing the section number for a
     * fragment
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private View            rootView;
    private Switch          switchSpinNew;
    private Switch          switchLotto;
    private MainActivity    mActivity;
    private MainApplication mMain = null;

    public NotificationFragment() {}

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static NotificationFragment newInstance(int sectionNumber)
    {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);

        this.mActivity = MainActivity.getInstance();
        // Records on the shared activity that the notification screen is the one showing.
        this.mActivity.mFragmentLocation = FragmentLocation.Notification;
        this.mMain = MainApplication.getInstance();

        this.switchLotto = (Switch) this.rootView.findViewById(R.id.switchLotto);
        this.switchSpinNew = (Switch) this.rootView.findViewById(R.id.switchNewSpin);

        // Needed so the save action reaches onOptionsItemSelected in this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both settings default to true, so on first run both switches show as on.
        switchLotto.setChecked(mActivity.sharedpreferences.getBoolean("notif_lotto_key",true));
        switchSpinNew.setChecked(mActivity.sharedpreferences.getBoolean("notif_new_spin_key",true));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_save)
        {
            // The keys written here are the ones read in onViewCreated; changing one without the
            // other would lose the saved setting.
            mActivity.editor.putBoolean("notif_lotto_key", switchLotto.isChecked());
            mActivity.editor.putBoolean("notif_new_spin_key", switchSpinNew.isChecked());
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            mActivity.editor.apply();

            // The channel service is taken from the application object, not from the fragment's
            // activity.
            NotificationManager mNotificationManager = (NotificationManager) mMain.getSystemService(Context.NOTIFICATION_SERVICE);

            // Example: lotto on and spin off sets the "Lotto" channel to IMPORTANCE_DEFAULT and
            // the "Spin" channel to IMPORTANCE_MIN.
            if(switchLotto.isChecked())
            {
                // Notification channels exist only from API 26, so on older releases only the
                // stored preference changes.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    setImportance(mNotificationManager, "Lotto", NotificationManager.IMPORTANCE_DEFAULT);
            }
            else
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    setImportance(mNotificationManager, "Lotto", NotificationManager.IMPORTANCE_MIN);
            }

            if(switchSpinNew.isChecked())
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    setImportance(mNotificationManager, "Spin", NotificationManager.IMPORTANCE_DEFAULT);
            }
            else
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    setImportance(mNotificationManager, "Spin", NotificationManager.IMPORTANCE_MIN);
            }

            // Returning true marks the save item as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The manager hands out a copy of the channel, so the changed copy is registered again. */
    private void setImportance(NotificationManager manager, String channelId, int importance)
    {
        // Channels are looked up by the fixed ids "Lotto" and "Spin" that onOptionsItemSelected
        // passes.
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        channel.setImportance(importance);
        manager.createNotificationChannel(channel);
    }
}
