// Stand-in for Firebase Auth (not the real library): signs in from the claims of the id token (an unsigned JWT from the Sign-In stand-in); uid derived from the email.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseApp app;
    private volatile FirebaseUser user;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public String getUid() {
        FirebaseUser u = user;
        return u == null ? null : u.getUid();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The claims are read without checking any signature, unlike the real service,
                // which verifies the token.
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(credential.idToken.split("\\.")[1]), StandardCharsets.UTF_8));
                String email = claims.getString("email");
                // The uid comes from the lowercased email, not from the server as in the real
                // service.
                String uid = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
                user = new FirebaseUser(uid, email, claims.optString("name", null), claims.optString("picture", null));
                result.setResult(new AuthResult(user));
            } catch (RuntimeException | JSONException e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }

    public void signOut() {
        user = null;
    }
}
