// Stand-in for Google Sign-In (not the real library): the intent that asks for an account, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /**
     * Clears nothing, unlike the real client.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
