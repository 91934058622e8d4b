/*
 * Started service that, on each start, adds the hourly spin and scratch increments from Constants
 * to the counts stored in the Lotto_PREF preferences.
 */
package com.valvidex.lottoph.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import com.valvidex.lottoph.util.Constants;

public class MyService extends android.app.Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);

        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
        // intent if its process is killed before the service stops. That rerun adds the increments
        // again.
        return START_REDELIVER_INTENT;
    }

    /**
     * onStart is the legacy entry point; onStartCommand above calls it on each start.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        SharedPreferences preferences = getSharedPreferences("Lotto_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Unset counts start from 10, so the first run stores 10 plus each increment.
        int spin = preferences.getInt("PREF_SPIN_COUNT", 10);
        int scratch = preferences.getInt("PREF_SCRATCH_COUNT", 10);

        int new_spin = spin + Constants.SPIN_ADD_EVERY_HOUR;
        int new_scratch = scratch + Constants.SCRATCH_ADD_EVERY_HOUR;

        // Both puts go through one editor, so the second apply writes both values again.
        editor.putInt("PREF_SPIN_COUNT", new_spin).apply();
        editor.putInt("PREF_SCRATCH_COUNT", new_scratch).apply();

    }

    @Override
    public void onDestroy() {

        Toast.makeText(this, "MyService Stopped", Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }
}
