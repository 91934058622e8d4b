package com.valvidex.lottoph;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import stubs.BackendServer;
import stubs.ResultsServer;

/** Starts the stand-in servers where the settings (pom.xml) point on this machine, and builds the answers a user gives. */
public final class Servers {
    private Servers() {
    }

    /** Each Robolectric sandbox has its own classes: a port already taken is served by another's. */
    public static void start() throws IOException {
        try {
            // The ports are taken from the two result URL settings.
            BackendServer.start(java.net.URI.create(System.getProperty("lottoph.api.url")).getPort());
            ResultsServer.start(java.net.URI.create(System.getProperty("lottoph.results.url")).getPort());
        } catch (java.net.BindException e) {
            // already listening
        }
    }

    /** The Google sign-in screen's answer for that account. */
    public static Intent signInAnswer(String email, String name) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name).putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "");
    }

    /** A push message: title, body and channel go to its notification, the other pairs to its data. */
    public static RemoteMessage push(Map<String, String> pairs) {
        // Copies the pairs, so the caller's map keeps its title, body and channel.
        Map<String, String> data = new HashMap<>(pairs);
        // Taken out, so these three keys do not also turn up in the data.
        String title = data.remove("title"), body = data.remove("body"), channel = data.remove("channel");
        return new RemoteMessage(data, title, body, channel);
    }
}
