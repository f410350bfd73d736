package com.google.android.gms.games;

/**
 * Stand-in for Play Games services: a player, named by the device's Google account.
 */
public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
