// Stand-in for Firebase core (not the real library): one app per Application; the services below start afresh with a new one.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    /**
     * Null before initializeApp, where the real one throws.
     */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }
}
