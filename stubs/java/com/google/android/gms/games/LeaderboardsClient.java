package com.google.android.gms.games;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games leaderboards: each player's best submitted score per board is kept.
 */
public class LeaderboardsClient {

    public static final Map<String, Map<String, Long>> scores = new HashMap<>();

    private final String player;

    public LeaderboardsClient(String player) {
        this.player = player;
    }

    public void submitScore(String leaderboardId, long score) {
        scores.computeIfAbsent(player, p -> new HashMap<>()).merge(leaderboardId, score, Math::max);
        Log.d("PlayGames", player + " submitted " + score + " to " + leaderboardId);
    }
}
