package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games achievements: unlocks and step counts are kept per player.
 */
public class AchievementsClient {

    public static final Map<String, Set<String>> unlocked = new HashMap<>();
    public static final Map<String, Map<String, Integer>> steps = new HashMap<>();

    private final String player;

    public AchievementsClient(String player) {
        this.player = player;
    }

    public void unlock(String id) {
        unlocked.computeIfAbsent(player, p -> new HashSet<>()).add(id);
        Log.d("PlayGames", player + " unlocked " + id);
    }

    public void increment(String id, int numSteps) {
        // Steps add up without limit and never unlock the achievement, while Play Games stops at
        // the achievement's total and unlocks it.
        steps.computeIfAbsent(player, p -> new HashMap<>()).merge(id, numSteps, Integer::sum);
        Log.d("PlayGames", player + " incremented " + id + " by " + numSteps);
    }

    /** The achievements screen; fails once the player's account has left the device. */
    public Task<Intent> getAchievementsIntent() {
        if (!player.equals(PlayGames.currentPlayer())) {
            return Tasks.forException(PlayGames.signInRequired());
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
