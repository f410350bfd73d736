/*
 * signIn throws unless the result is OK and carries access_token.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK: makes and clears the current access token.
 */
public class FacebookTokens {

    public static AccessToken signIn(int resultCode, Intent data) throws Exception {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            throw new IllegalArgumentException("no access token in the result");
        }
        AccessToken token = new AccessToken(data.getExtras());
        AccessToken.setCurrentAccessToken(token);
        return token;
    }

    public static void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
