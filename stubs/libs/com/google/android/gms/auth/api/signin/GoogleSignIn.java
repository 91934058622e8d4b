// Stand-in for Google Sign-In (not the real library): reads the account from the answer intent's EXTRA_* (none: cancelled, 12501); its id token is an unsigned JWT of email, name and picture.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email", EXTRA_DISPLAY_NAME = "displayName", EXTRA_PHOTO_URL = "photoUrl", EXTRA_ID_TOKEN = "idToken";

    /**
     * The options are ignored here, unlike the real library, which configures the client from
     * them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (email == null && token == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        if (token == null) {
            try {
                Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
                String claims = new JSONObject().put("email", email).put("name", data.getStringExtra(EXTRA_DISPLAY_NAME))
                        .put("picture", data.getStringExtra(EXTRA_PHOTO_URL)).toString();
                // The token is unsigned (alg none, empty signature), unlike the Google-signed one
                // of the real flow.
                token = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GoogleSignInAccount(token));
    }
}
