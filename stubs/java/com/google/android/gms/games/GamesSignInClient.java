package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games services sign-in: signed in when the device has a Google account;
 * with none, signIn fails with an ApiException.
 */
public class GamesSignInClient {

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.currentPlayer() != null));
    }

    public Task<AuthenticationResult> signIn() {
        if (PlayGames.currentPlayer() == null) {
            return Tasks.forException(PlayGames.signInRequired());
        }
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
