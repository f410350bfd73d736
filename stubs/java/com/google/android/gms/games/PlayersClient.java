package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games players: the signed-in player.
 */
public class PlayersClient {

    PlayersClient() {
    }

    /**
     * Completes at once from the device account; the real client asks Play Games services.
     */
    public Task<Player> getCurrentPlayer() {
        String player = PlayGames.currentPlayer();
        return player == null ? Tasks.forException(PlayGames.signInRequired()) : Tasks.forResult(new Player(player));
    }
}
