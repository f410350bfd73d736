/*
 * The current token lives only in a static field, so it is gone after a restart, whereas the
 * Facebook SDK caches and restores it.
 */
package com.facebook;

import android.os.Bundle;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the Facebook SDK: the signed-in user's token, with the profile and friends that
 * their login result carried.
 */
public class AccessToken {

    private static AccessToken current;

    public final String token;
    public final String userId;
    public final String name;
    public final String pictureUrl;
    public final JSONArray friends;
    private final long expiresAt;

    AccessToken(Bundle result) throws JSONException {
        token = result.getString("access_token");
        userId = result.getString("user_id", "");
        name = result.getString("name", "");
        pictureUrl = result.getString("picture", "");
        friends = result.containsKey("friends") ? new JSONArray(result.getString("friends")) : null;
        expiresAt = SystemClock.elapsedRealtime() + Long.parseLong(result.getString("expires_in", "3600")) * 1000L;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= expiresAt;
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + "}";
    }
}
