package com.valvidex.lottoph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvidex.lottoph.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import stubs.BackendServer;

/**
 * The phone the jobs' tests run on: the stand-in servers (the backend back at its seed for each
 * test, and left so), sounds that play, MainActivity started; and what a user does on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    /**
     * Runs before and after every test. Each test starts with the servers started afresh and
     * leaves them that way, even one that stopped the backend itself.
     */
    @Before
    @After
    public void seed() throws Exception {
        BackendServer.stop();
        Servers.start();
        host();
    }

    /** A store app on the phone, a stand-in: one activity that answers store pages (market: addresses). */
    static final ComponentName STORE = new ComponentName("com.example.store", "com.example.store.StoreActivity");

    /**
     * Robolectric's MediaPlayer plays what it is told about: every sound lasts 200 ms. The package
     * manager knows the store stand-in.
     */
    static void host() throws Exception {
        // Every sound is 200 ms long with no preparation delay, so completion callbacks fire
        // within the tests' waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The store activity is registered for ACTION_VIEW with the market scheme, so a market:
        // view intent resolves to an activity.
        packages.addActivityIfNotPresent(STORE);
        IntentFilter storePages = new IntentFilter(Intent.ACTION_VIEW);
        storePages.addDataScheme("market");
        packages.addIntentFilterForActivity(STORE, storePages);
    }

    /** Wi-Fi and mobile connected or not, as a phone reports them (never missing). */
    static void network(Context context, boolean online) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // Offline has no active network at all, as a phone reports it; both types below still
        // report a state rather than null.
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
        }
    }

    protected MainActivity start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the launch's loads and callbacks finish before the test reads the screen.
        Launch.waitFor(3);
        return activity;
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void navigate(int id) throws Exception {
        activity.navController.navigate(id);
        Launch.waitFor(2);
    }

    void tab(int id) throws Exception {
        ((BottomNavigationView) view(R.id.nav_view)).setSelectedItemId(id);
        Launch.waitFor(2);
    }

    void tap(int id) throws Exception {
        view(id).performClick();
        Launch.waitFor(1);
    }

    void menu(int id) throws Exception {
        // Goes through the activity's options-menu handling, as a toolbar tap does.
        shadowOf(activity).clickMenuItem(id);
        Launch.waitFor(1);
    }

    /**
     * setText fires the view's text watchers as typing would, so a check made on change (such as
     * the bet cap) runs at once.
     */
    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Row i of a list as its adapter draws it (the phone's list shows only the first rows). */
    static View rowView(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, so rows past the visible ones
        // can still be read.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the sign-in button on screen and answers Google's sign-in with that account. */
    void signIn(String email, String name) throws Exception {
        view(R.id.buttonLoginGoogle).performClick();
        // Answers the pending sign-in request as the Google activity would on success.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, Servers.signInAnswer(email, name));
        Launch.waitFor(3);
    }

    /** Opens Double the Coins from the Spin tab, signed in with that Google account. */
    void openDoubleTheCoins(String email, String name) throws Exception {
        start();
        tab(R.id.navigation_spin);
        signIn(email, name);
        view(R.id.button_rewards).performClick();
        Launch.waitFor(2);
    }

    /** A results page on a free loopback port that answers html to every request, once answer (if any) is counted down. */
    static HttpServer page(String html, CountDownLatch answer) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is read fully before the answer so the client's write always completes.
            ex.getRequestBody().readAllBytes();
            try {
                // A null latch answers at once. Otherwise the request is held until the test
                // counts down, so the waiting state can be checked.
                if (answer != null) answer.await();
            } catch (InterruptedException e) {
                // The exchange then ends without a response.
                throw new RuntimeException(e);
            }
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the char count: "₱1" is 2 chars but 4 bytes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Opens the date picker with that button and answers it with that date, as a user does. */
    void pickDate(int button, int year, int month, int day) throws Exception {
        view(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based while this method's month is 1-based, so pickDate(b, 2026,
        // 12, 9) sets month 11.
        picker.updateDate(year, month - 1, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Launch.waitFor(2);
    }

    /** Signs Maria in with the Scratch tab's Google button, as a user does. */
    void signIn() throws Exception {
        tab(R.id.navigation_scratchAndWin);
        signIn("maria.santos@example.com", "Maria Santos");
    }

    void scratch() {
        scratch(view(R.id.scratchCard));
    }

    /** Wipes the scratch card row by row, as a finger on the screen would, until it is uncovered. */
    static void scratch(View card) {
        // Events go to the root view in window coordinates so they reach the card through normal
        // dispatch, as a finger's would.
        View screen = card.getRootView();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        int w = card.getWidth(), h = card.getHeight();
        long t = SystemClock.uptimeMillis();
        // Every event shares one timestamp, and the stroke begins at the card's top-left corner.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Zigzags across the card: right along y, then back left at y + 10, every 20 px. For h =
        // 45 the rightward passes are at y 0, 20 and 40.
        for (int y = 0; y < h; y += 20) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + w, at[1] + y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0], at[1] + y + 10, 0));
        }
        // Lifts at the bottom-left, ending the gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0], at[1] + h, 0));
    }

    /** An answer of the backend, as the app's calls get it. */
    static JsonObject backend(String method, String call, String form) throws Exception {
        // The lottoph.api.url property must end with "/", since "api/v1/" is appended to it
        // directly.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lottoph.api.url") + "api/v1/" + call).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on a 4xx or 5xx status, so an error answer fails the test instead
        // of being parsed.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject backend(String call) throws Exception {
        return backend("GET", call, null);
    }

    /** The backend's record of that user. */
    static JsonObject user(String email) throws Exception {
        // Returns the first record whose email matches exactly, or null when there is none.
        for (JsonElement u : backend("allUsers").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject();
        }
        return null;
    }

    /** The Firebase value at a path, as the given class (null when missing). */
    static <T> T firebase(String path, Class<T> c) throws Exception {
        // An array holds the result because the anonymous listener can only capture effectively
        // final locals.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s.getValue(c);
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        // A read not delivered in this wait, or a cancelled one, leaves null.
        Launch.waitFor(0.2);
        return c.cast(out[0]);
    }
}
