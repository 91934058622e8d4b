/*
 * Drives MainActivity under Robolectric from a text script. run starts the servers, builds the
 * activity and then hands each script line to step, letting the looper run after each step before
 * print reports the screen. step chooses an action by the line's first word; find, item and button
 * locate their targets through resource id names and the list of showing dialogs. The screens
 * stack and the activity field are shared. follow pushes activities the app opens in its own
 * package, and back pops them, so print and most steps act on whichever activity is on top. shot
 * writes a PNG of that activity with any open dialogs drawn over it.
 */
package com.valvidex.lottoph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavDestination;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.service.MyFirebaseMessagingService;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the phone and its user. Starts the stand-in servers, creates MainActivity as
 * Android does, then carries out the steps of the file named by -Dsteps (one a line) and prints
 * the screen after each. Run: mvn -q test -Dtest=Launch -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    /**
     * Stays set to MainActivity even when another activity is on top. The tab, go, signin, offline
     * and online steps and follow always act on it, while tap, type, menu and back act on
     * activity.
     */
    private MainActivity main;
    /** The activity on screen; the ones beneath it, MainActivity at the bottom, wait in screens. */
    private Activity activity;
    /**
     * Holds one controller per activity, with the top one on screen. follow pushes and back pops,
     * but back never pops the last entry, so MainActivity's controller stays at the bottom.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // Both calls come before setup, so the activity's startup already runs against the servers
        // and host they configure.
        Servers.start();
        AppTest.host();
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        activity = main = (MainActivity) screens.peek().get();
        // Startup gets 30 ticks of 100 ms looper time before the first print, and roughly a second
        // of real time for background threads.
        waitFor(3);
        print("start");
        // Without -Dsteps the property is empty, so no file is read and the run takes one
        // screenshot to target/start.png.
        String file = System.getProperty("steps", "");
        List<String> steps = file.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(file));
        if (steps.isEmpty()) {
            steps.add("shot target/start.png");
        }
        for (String line : steps) {
            // The # test is made on the untrimmed line, so only a # in the first column marks a
            // comment line.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line.trim());
            // Each step gets five 100 ms ticks before its screen is printed under the trimmed step
            // text.
            waitFor(0.5);
            print(line.trim());
        }
    }

    private void step(String line) throws Exception {
        // The line is split into at most three parts, so the third part keeps its spaces: "type
        // field two words" gives w[2] = "two words".
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "tab":
                ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(id(w[1]));
                break;
            case "go":
                // The destination id is looked up by name, but navigation always happens on
                // MainActivity's controller, even when another activity is on top.
                main.navController.navigate(id(w[1]));
                break;
            case "tap":
                find(w[1]).performClick();
                break;
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(w[1]));
                break;
            case "item":
                item(find(w[1]), Integer.parseInt(w[2]));
                break;
            case "date":
                // The line is split on every space, so a date step is "date Y M D". The month is
                // reduced by one because DatePicker months count from zero, so month 3 is passed
                // as 2. The picker is the latest dialog shown, and its positive button confirms
                // the choice.
                String[] d = line.split(" ");
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(Integer.parseInt(d[1]), Integer.parseInt(d[2]) - 1, Integer.parseInt(d[3]));
                picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
                break;
            case "button":
                // substring(7) removes "button " and keeps the rest, so a caption with spaces is
                // matched whole, ignoring case.
                button(line.substring(7));
                break;
            case "signin":
                String[] s = line.split(" ", 3);
                // This answers the latest activity that MainActivity started for a result, so the
                // step must follow one that made it start a sign-in request. The second and third
                // words (the third may hold spaces) build the returned data.
                Intent answer = shadowOf(main).getNextStartedActivityForResult().intent;
                shadowOf(main).receiveResult(answer, Activity.RESULT_OK, Servers.signInAnswer(s[1], s[2]));
                break;
            case "push":
                Map<String, String> data = new HashMap<>();
                // substring(5) removes "push ". Each word must be key=value and is split at its
                // first '=', so a value may contain '=' but not a space, and a word without '='
                // fails on kv[1].
                for (String pair : line.substring(5).split(" ")) {
                    String[] kv = pair.split("=", 2);
                    data.put(kv[0], kv[1]);
                }
                // Each push step sets up a fresh service instance and hands it the message built
                // from the map.
                Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(Servers.push(data));
                break;
            case "offline":
            case "online":
                // Both words share one case, and the connection is switched on only for "online".
                AppTest.network(main, w[0].equals("online"));
                break;
            case "back":
                // When the back press finishes the top activity and another lies beneath it, the
                // finished one is taken through pause, stop and destroy and the one beneath is
                // restarted and resumed, as Android does. If MainActivity finishes, it stays on
                // the stack and print reports "finishing".
                activity.onBackPressed();
                if (activity.isFinishing() && screens.size() > 1) {
                    screens.pop().pause().stop().destroy();
                    activity = screens.peek().restart().resume().get();
                }
                break;
            case "scratch":
                AppTest.scratch(find(w[1]));
                break;
            case "wait":
                // The argument may be fractional, for example "wait 1.5".
                waitFor(Double.parseDouble(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            default:
                // An unknown first word stops the whole run with this exception.
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Lets the clock and the main looper run, with real time for the background threads. */
    static void waitFor(double seconds) throws InterruptedException {
        // Each pass stands for 0.1 s: it sleeps 30 ms of real time so background threads can
        // progress, then advances the main looper by 100 ms. Because the bound is seconds*10
        // compared as a double, 0.5 gives 5 passes and 0.25 gives 3 (i = 0, 1, 2). The final idle
        // runs whatever is due at the new time.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, and that 0 is turned into an exception
        // naming the missing id instead of being passed on.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The dialogs showing, topmost first. */
    private static List<Dialog> dialogs() {
        // Dialogs are visited in the order they were shown. Each is removed and then put back at
        // the front only if it is still showing, so every dialog appears once, later ones come
        // first, and closed ones drop out.
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing.remove(dialog);
            if (dialog.isShowing()) {
                showing.add(0, dialog);
            }
        }
        return showing;
    }

    private View find(String name) {
        int id = id(name);
        // Showing dialogs are searched first, topmost first, because a dialog covers the activity.
        // Views inside a dialog are not tested for visibility.
        for (Dialog dialog : dialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        List<View> found = new ArrayList<>();
        // In the activity, only a shown view with the id counts, and the first one in depth-first
        // order wins.
        collect(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown(), found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no visible view " + name);
        }
        return found.get(0);
    }

    private void item(View list, int n) {
        // For a RecyclerView only adapter positions that are bound have a holder, so n must be
        // laid out. A Spinner just selects n.
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView.performClick();
        } else if (list instanceof Spinner) {
            ((Spinner) list).setSelection(n);
        } else if (list instanceof ExpandableListView) {
            ExpandableListView e = (ExpandableListView) list;
            // n is a flat list position, and the row on screen is found by subtracting the first
            // visible position. With first visible 2 and n = 5, the child at index 3 is clicked.
            e.performItemClick(e.getChildAt(n - e.getFirstVisiblePosition()), n, e.getItemIdAtPosition(n));
        } else {
            AdapterView<?> a = (AdapterView<?>) list;
            View row = a.getChildAt(n - a.getFirstVisiblePosition());
            // A row with its own click listener gets performClick, since performItemClick would go
            // only to the list's item listener.
            if (row.hasOnClickListeners()) {
                row.performClick();
            } else {
                a.performItemClick(row, n, a.getItemIdAtPosition(n));
            }
        }
    }

    private void button(String text) {
        List<View> found = new ArrayList<>();
        // Only the topmost showing dialog is searched, and get(0) fails when no dialog is showing.
        collect(dialogs().get(0).getWindow().getDecorView(),
                v -> v instanceof Button && v.isShown() && ((Button) v).getText().toString().equalsIgnoreCase(text), found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no dialog button " + text);
        }
        found.get(0).performClick();
    }

    private void shot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view; at xhdpi the 360dp by 640dp window is 720 by 1280 px.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        List<Dialog> open = dialogs();
        // The list is topmost first, so it is walked backwards: lower dialogs are drawn first and
        // the top one ends up above them.
        for (int i = open.size() - 1; i >= 0; i--) {
            View d = open.get(i).getWindow().getDecorView();
            Canvas c = new Canvas(b);
            // Each dialog is centred: a 600 px wide dialog on a 720 px screen is shifted right by
            // (720 - 600) / 2 = 60 px.
            c.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("shot " + file);
    }

    /**
     * Follows the activities the app started: one of its own is created with its intent as Android
     * does and goes on screen; one that leaves the app is printed (for a chooser, the intent it
     * offers), with the mail addresses it carries.
     */
    private void follow(StringBuilder out) throws Exception {
        Intent intent;
        // This drains every intent MainActivity has started since the last call; intents started
        // by activities pushed later are not read here.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            ComponentName to = intent.getComponent();
            // An activity in the app's own package is built from the same intent and set up, after
            // the current top is paused and stopped. The new activity becomes the target of later
            // steps and prints.
            if (to != null && to.getPackageName().equals(main.getPackageName())) {
                screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity(Class.forName(to.getClassName()).asSubclass(Activity.class), intent).setup());
                activity = screens.peek().get();
            } else {
                if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    // A chooser wraps the real intent in EXTRA_INTENT, so that inner intent is the
                    // one reported.
                    intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                }
                out.append("started: ").append(intent.getAction()).append(' ').append(intent.getData());
                String[] mails = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
                if (mails != null) {
                    out.append(' ').append(String.join(" ", mails));
                }
                out.append('\n');
            }
        }
    }

    private void print(String step) throws Exception {
        StringBuilder out = new StringBuilder("\n=== " + step + "\n");
        // follow runs first, so the rest of the report describes any activity that was just
        // opened.
        follow(out);
        // On MainActivity the report names the current navigation destination; on any other
        // activity it gives the activity's class name.
        if (activity == main) {
            NavDestination destination = main.navController.getCurrentDestination();
            if (destination != null) {
                out.append("destination: ").append(name(destination.getId())).append('\n');
            }
        } else {
            out.append("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A view with the toolbar id supplies the title; without one, the activity's own title is
        // used.
        out.append("title: ").append(toolbar != null ? toolbar.getTitle() : activity.getTitle()).append('\n');
        if (activity.isFinishing()) {
            out.append("finishing\n");
        }
        // The activity's views come first, then the views of each showing dialog, topmost first.
        views(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs()) {
            out.append("dialog:\n");
            views(dialog.getWindow().getDecorView(), out);
        }
        // This is the latest toast shown so far, so the same text can repeat over several steps.
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("notification: ").append(n.getChannelId()).append(" | ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        System.out.print(out);
    }

    private void views(View root, StringBuilder out) {
        List<View> all = new ArrayList<>();
        collect(root, View::isShown, all);
        for (View v : all) {
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            // Views with neither an id nor text are left out. Each remaining view prints as its id
            // name, class, quoted text and, for checkable views, [on] or [off].
            if (v.getId() == View.NO_ID && text.isEmpty()) {
                continue;
            }
            out.append("  ").append(name(v.getId())).append(' ').append(v.getClass().getSimpleName());
            if (!text.isEmpty()) {
                // Newlines become spaces so that each view stays on one output line.
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (v instanceof CompoundButton) {
                out.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
            }
            out.append('\n');
        }
    }

    private String name(int id) {
        try {
            // NO_ID prints as "-". An id without an entry name makes getResourceEntryName throw,
            // and that id is printed as a number instead.
            return id == View.NO_ID ? "-" : activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private static void collect(View v, java.util.function.Predicate<View> keep, List<View> out) {
        // The parent is tested before its children, in depth-first order. Children are visited
        // even when the parent fails the test, though with View::isShown the children of a hidden
        // parent fail too.
        if (keep.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), keep, out);
            }
        }
    }
}
