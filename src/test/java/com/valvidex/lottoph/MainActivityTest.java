/*
 * Tests MainActivity through AppTest's start, view and signIn helpers, using Launch.waitFor to let
 * the looper run. The tests check that startup lands on the home destination, that Remote Config
 * values raise an update or maintenance dialog, and that a destroyed activity ignores later
 * changes to the user's database record. The Remote Config test edits the library's private values
 * object in place and restores it afterwards, so other tests see the original values.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.data.User;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeWithBottomNavigationAndTheDefaultDatesResults() throws Exception {
        start();

        BottomNavigationView nav = view(R.id.nav_view);
        // The bottom navigation holds five items.
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.navigation_home, activity.navController.getCurrentDestination().getId());
        ListView results = view(R.id.listView);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(view(R.id.button_date).isShown());
    }

    /**
     * Remote Config's answer on start: a newer version asks to update (Later only when not forced)
     * and Update Now opens the store page; maintenance exits.
     */
    @Test
    public void remoteConfigAsksForTheUpdateOrShowsMaintenance() throws Exception {
        // The private values JSON is reached by reflection. It is saved as a string so the finally
        // block can put back a fresh copy whatever the test changed.
        Field field = FirebaseRemoteConfig.class.getDeclaredField("values");
        field.setAccessible(true);
        JSONObject values = (JSONObject) field.get(FirebaseRemoteConfig.getInstance());
        String seed = values.toString();
        try {
            // The object is changed in place, so each following start reads the new values.
            // Version code 63 with forcing on shows the update dialog with its negative button
            // hidden.
            values.put("version_code", "63").put("is_force_update", true);
            AlertDialog update = startAndDialog();
            assertEquals("Update Now", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click's work is posted to the main looper, which has to run before the started
            // store intent can be read.
            Launch.waitFor(0.2);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.valvidex.lottoph", store.getDataString());

            // Version code 63 is kept and only forcing is turned off, so the negative button now
            // shows Later.
            values.put("is_force_update", false);
            assertEquals("Later", startAndDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

            // Version code 62 with maintenance on raises a dialog whose positive button finishes
            // the activity.
            values.put("version_code", "62").put("is_maintenance", true);
            AlertDialog maintenance = startAndDialog();
            maintenance.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Launch.waitFor(0.2);
            assertTrue(activity.isFinishing());

            values.put("is_maintenance", false);
            // The reset clears earlier dialogs, so a null result shows that this start opened
            // none: 62 with maintenance off raises no dialog.
            ShadowAlertDialog.reset();
            start();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            field.set(FirebaseRemoteConfig.getInstance(), new JSONObject(seed));
        }
    }

    @Test
    public void aDestroyedActivityNoLongerFollowsTheUsersRecord() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Launch.waitFor(3);
        signIn();
        activity.userReference = null;
        activity.initUserProfileReference();
        Launch.waitFor(0.5);
        MainActivity old = activity;
        User user = old.user;
        // old.user is captured before the activity is destroyed. A write to the coins field
        // afterwards must leave the field holding that same object, which shows that no listener
        // replaced it.
        controller.pause().stop().destroy();
        old.database.child("users").child(old.currentUser.getUid()).child("coins").setValue(7);
        Launch.waitFor(0.5);
        assertSame(user, old.user);
    }

    private AlertDialog startAndDialog() throws Exception {
        // The reset makes sure the dialog read afterwards comes from this start and not an earlier
        // one.
        ShadowAlertDialog.reset();
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
