package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play Games services: its clients. The player is the device's Google account.
 */
public class PlayGames {

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(PlayGames.currentPlayer());
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    /** The device's Google account name, or null when there is none (or the SDK isn't started). */
    static String currentPlayer() {
        if (PlayGamesSdk.context == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(PlayGamesSdk.context).getAccountsByType("com.google");
        return accounts.length == 0 ? null : accounts[0].name;
    }

    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "no Google account on the device"));
    }
}
