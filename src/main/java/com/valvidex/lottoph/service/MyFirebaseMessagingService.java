/*
 * Handles Firebase Cloud Messaging callbacks. When an incoming message has a data payload, it is
 * parsed into a Notif, may raise the signed-in user's spin count in Realtime Database, and
 * enqueues a one-time MyWorker job. The notification part, if any, then supplies title, body and
 * channel id. sendNotification runs for every message but posts only when
 * MainActivity.getInstance() returns non-null and the channel id, with its preference, allows it.
 * A data-only message therefore leaves channelId null and posts nothing.
 */
package com.valvidex.lottoph.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.model.Notif;
import com.valvidex.lottoph.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Notif notif = new Notif();
        // Data keys are read only when a data payload exists. A missing or non-numeric spin_count
        // makes Integer.parseInt throw NumberFormatException out of this method before any
        // notification is built.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            notif.spin_count = Integer.parseInt(params.get("spin_count"));
            notif.action = params.get("action");
            // actionSpin returns at once and applies the database update later in its listener, so
            // the job below is enqueued before that update completes.
            actionSpin(notif);

            scheduleJob();

        }

        if (remoteMessage.getNotification() != null) {
            notif.message = remoteMessage.getNotification().getBody();
            notif.channelId = remoteMessage.getNotification().getChannelId();
            notif.title = remoteMessage.getNotification().getTitle();
        }

        // Runs for every message. With no notification part, channelId, title and message stay
        // null and no branch in sendNotification matches.
        sendNotification(notif);
    }

    private void scheduleJob() {
        // Builds an unconstrained one-time request for MyWorker and enqueues it through
        // WorkManager.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance(this).beginWith(work).enqueue();
    }

    private void handleNow() {
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Adds spins to the signed-in user's stored count when the action is "add"; any other action,
     * or none, does nothing.
     */
    private void actionSpin(Notif notif){

        // Calling equals on the constant avoids a NullPointerException when action is absent.
        if("add".equals(notif.action)){
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            // With no signed-in user, nothing is read or written.
            if (firebaseAuth.getCurrentUser() != null) {
                FirebaseDatabase dbInstance = FirebaseDatabase.getInstance();
                DatabaseReference mDatabase = dbInstance.getReference();

                // The users/<uid> node holds the record that Firebase maps into User.
                final DatabaseReference userReference = mDatabase.child("users").child(firebaseAuth.getUid());
                try{
                    // A single-value listener fires once with the current value and is then
                    // removed.
                    userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // getValue returns null when nothing is stored at the path, and in
                            // that case no write happens.
                            User user = snapshot.getValue(User.class);
                            if (user != null) {
                                int spinCount = notif.spin_count;
                                int currentSpin = user.getSpin();
                                // Adds to the value just read: stored spin 5 with spin_count 3
                                // writes 8.
                                int newSpin = currentSpin + spinCount;
                                final HashMap<String, Object> updateSpin = new HashMap<>();
                                updateSpin.put("spin", newSpin);
                                // updateChildren writes only the spin child and leaves the user's
                                // other stored fields as they are.
                                userReference.updateChildren(updateSpin);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }catch(Exception e){e.printStackTrace();}
            }
        }
    }

    private void sendNotification(Notif notif) {

        // Used as a flag, set to 1 once MainActivity.getInstance() has returned non-null.
        int activityFound = 0;
        boolean isSetNotifLotto = false;
        boolean isSetNotifSpin = false;

        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            activityFound = 1;
            // Both preferences default to true, so notifications show unless false has been
            // stored.
            isSetNotifLotto = mainActivity.sharedpreferences.getBoolean("notif_lotto_key", true);
            isSetNotifSpin = mainActivity.sharedpreferences.getBoolean("notif_new_spin_key", true);
        }

        // Without that instance, no notification is posted at all.
        if (activityFound!=0) {
            // Lotto notifications need notif_lotto_key. If it is false, the later branches don't
            // match a "Lotto" channel either, so nothing is posted.
            if (isSetNotifLotto && "Lotto".equals(notif.channelId)) {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity in the task forward and removes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only
                // once.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // On Android 8.0 and later, the channel id passed here must name an existing
                // channel for the notification to appear.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, notif.channelId)
                                .setSmallIcon(R.drawable.icon_no_bg)
                                .setContentTitle(notif.title)
                                .setContentText(notif.message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification id 0 is shared by all three branches, so each new notification
                // replaces the one still shown.
                notificationManager.notify(0, notificationBuilder.build());
            }else if(isSetNotifSpin && "Spin".equals(notif.channelId)){
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, notif.channelId)
                                .setSmallIcon(R.drawable.icon_no_bg)
                                .setContentTitle(notif.title)
                                .setContentText(notif.message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(0, notificationBuilder.build());
            }else if("Other".equals(notif.channelId)){
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, notif.channelId)
                                .setSmallIcon(R.drawable.icon_no_bg)
                                .setContentTitle(notif.title)
                                .setContentText(notif.message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }
}
