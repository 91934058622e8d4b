/*
 * Checks core rules outside the games: data classes surviving a Parcel round trip or a copy, a
 * data push raising a user's spins, the service adding its counts on each start, the SQLite
 * handler rebuilding on upgrade, the leaderboard loading with only Wi-Fi reported, and list rows
 * drawn from a user with empty fields.
 */
package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ListView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.valvidex.lottoph.adapter.LeaderboardAdapter;
import com.valvidex.lottoph.adapter.WinnersAdapter;
import com.valvidex.lottoph.data.Info;
import com.valvidex.lottoph.data.MyNumberData;
import com.valvidex.lottoph.data.SingleResultData;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.data.UsersData;
import com.valvidex.lottoph.data.WithdrawsData;
import com.valvidex.lottoph.service.MyService;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CoreRulesTest extends AppTest {

    /**
     * Writes the object into a fresh Parcel, rewinds to position 0 and rebuilds it with the
     * class's CREATOR; without setDataPosition(0) the creator would start reading at the end of
     * what was written.
     */
    private static <T extends Parcelable> T parcelled(T o, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        o.writeToParcel(p, 0);
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    @Test
    public void dataKeepEveryFieldWhenParcelledOrCopied() {
        Gson gson = new Gson();
        String data = "\"data\":{\"code\":200,\"message\":\"ok\"}";
        // Gson fills both the shared data header and a one-item list, so a single round trip
        // checks that the nested object and the list both survive.
        UsersData users = parcelled(gson.fromJson("{" + data + ",\"users\":[{\"name\":\"Ana Cruz\",\"coins\":5}]}", UsersData.class), UsersData.CREATOR);
        assertEquals(200, users.getData().getCode());
        assertEquals("Ana Cruz", users.users.get(0).name);
        WithdrawsData withdraws = parcelled(gson.fromJson("{" + data + ",\"withdraws\":[{\"name\":\"Jose\",\"amount\":10}]}", WithdrawsData.class), WithdrawsData.CREATOR);
        assertEquals(10, withdraws.withdraws.get(0).amount);
        assertTrue(parcelled(gson.fromJson("{\"isAllowDoubleCoin\":true}", Info.class), Info.CREATOR).isAllowDoubleCoin);
        // The copy constructor is checked on one field: a number built with isRambolito 1 must
        // still report 1 after being copied.
        assertEquals(1, new MyNumberData(new MyNumberData(3, "01-02-03-04-05-06", "6/42", 1)).isRambolito);
    }

    @Test
    public void aDataPushWithAddRaisesTheSpinsAndEachStartOfTheServiceAddsItsHourlyCounts() throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn("jose.reyes@example.com", "Jose Reyes");
        activity.databaseUpdateUser();
        String spin = "users/" + FirebaseAuth.getInstance().getUid() + "/spin";
        PushAndLegacyJobsTest.push("spin_count", "3", "action", "add");
        Launch.waitFor(1);
        // The expected Firebase value is the activity's totalSpin plus the pushed 3; for example,
        // 10 spins become 13.
        assertEquals(activity.user.totalSpin + 3, (long) firebase(spin, Long.class));

        // One service instance is created and started twice, with start ids 1 and 2, so the
        // expected 20 in each preference comes from repeated starts, not from repeated creation.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(20, activity.getSharedPreferences("Lotto_PREF", Context.MODE_PRIVATE).getInt("PREF_SPIN_COUNT", 0));
        assertEquals(20, activity.getSharedPreferences("Lotto_PREF", Context.MODE_PRIVATE).getInt("PREF_SCRATCH_COUNT", 0));
    }

    @Test
    public void aNewDatabaseVersionMakesBothTablesAgain() {
        DatabaseHandler db = new DatabaseHandler(MainApplication.getInstance());
        // Calling onUpgrade from 1 to 2 directly exercises the rebuild, and adding a result and
        // reading it back by its date proves the results table works afterwards.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        SingleResultData d = new SingleResultData();
        d.date = "12-9-2026";
        d.lotto_42 = "01-02-03-04-05-06/1,000.00/0";
        db.addResult(d);
        assertEquals(d.lotto_42, db.getResults("12-9-2026").lotto_42);
    }

    @Test
    public void aWifiOnlyTabletLoadsTheLeaderboard() throws Exception {
        start();
        // Clearing the mobile network info leaves only Wi-Fi, as on a tablet with no mobile radio,
        // and the leaderboard must still fill its list.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        tab(R.id.navigation_leaderboard);
        assertTrue(((ListView) view(R.id.listView)).getAdapter().getCount() > 0);
    }

    @Test
    public void rowsWithoutPrizesOrAvatarsAreDrawn() throws Exception {
        start();
        // The User has only a lowercase name, with no prize and no avatar, and both adapters are
        // expected to draw it title-cased.
        User u = new User();
        u.name = "ana cruz";
        ListView list = new ListView(activity);
        list.setAdapter(new LeaderboardAdapter(activity, Arrays.asList(u)));
        assertEquals("Ana Cruz", text(rowView(list, 0), R.id.textName));
        list.setAdapter(new WinnersAdapter(activity, Arrays.asList(u)));
        assertEquals("Ana Cruz", text(rowView(list, 0), R.id.textName));
    }
}
