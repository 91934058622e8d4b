package com.valvidex.lottoph;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.valvidex.lottoph.activity.MainActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone the jobs' tests run on: the stand-in servers, sounds that play, MainActivity started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @Before
    public void sounds() {
        host();
    }

    /** Robolectric's MediaPlayer plays what it is told about: every sound lasts 200 ms. */
    static void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    protected MainActivity start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
