/*
 * Checks that PGSOutboxManager keeps pending achievements, leaderboard scores and save data where
 * a new instance on the same context reads them back, and hands them to the clients on sync.
 * AchievementsClient.unlocked and LeaderboardsClient.scores are static maps keyed by the player
 * name given to each client, so both are cleared before each test.
 */
package com.fenvabex.libraryplaygameservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PGSOutboxManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        AchievementsClient.unlocked.clear();
        LeaderboardsClient.scores.clear();
    }

    @Test
    public void pendingAchievementsSurviveARestartAndLeaveOnceSynced() {
        PGSOutboxManager outbox = new PGSOutboxManager(context);
        outbox.cacheAchievement("ach_1");
        // An empty achievement id is ignored, so only ach_1 is unlocked.
        outbox.cacheAchievement("");

        PGSOutboxManager restarted = new PGSOutboxManager(context);
        assertTrue(restarted.hasPendingData());
        restarted.syncAchievements(new AchievementsClient("p"));

        assertEquals(Set.of("ach_1"), AchievementsClient.unlocked.get("p"));
        // A later sync from another new instance finds nothing, so synced achievements have left
        // the outbox.
        new PGSOutboxManager(context).syncAchievements(new AchievementsClient("q"));
        assertNull(AchievementsClient.unlocked.get("q"));
    }

    @Test
    public void onlyAHigherScoreIsCachedAndOnlyScoresAboveZeroAreSynced() {
        PGSOutboxManager outbox = new PGSOutboxManager(context);
        outbox.cacheLeaderboardScore("board", 500);
        // 300 after 500 keeps 500. The zero score and the empty id never reach the client, so only
        // board is synced, and pending data remains until clearAllCache.
        outbox.cacheLeaderboardScore("board", 300);
        outbox.cacheLeaderboardScore("zero", 0);
        outbox.cacheLeaderboardScore("", 900);

        outbox.syncLeaderboardScores(new LeaderboardsClient("p"));

        assertEquals(Map.of("board", 500L), LeaderboardsClient.scores.get("p"));
        assertTrue(outbox.hasPendingData());
        outbox.clearAllCache();
        assertFalse(outbox.hasPendingData());
    }

    @Test
    public void saveDataIsCachedReadBackAndRemoved() {
        PGSOutboxManager outbox = new PGSOutboxManager(context);
        outbox.cacheSaveData("slot1", new byte[]{1, 2, 3}, "day 3");
        // Null data does not count as pending: once slot1 is removed nothing is pending, and slot2
        // reads back null.
        outbox.cacheSaveData("slot2", null, "empty");

        assertTrue(outbox.hasPendingSaveData() && outbox.hasSavingData());
        assertArrayEquals(new byte[]{1, 2, 3}, outbox.getCachedSaveData("slot1"));
        assertEquals("day 3", outbox.getCachedSaveDescription("slot1"));
        assertNull(outbox.getCachedSaveData("slot2"));

        outbox.removeCachedSaveData("slot1");
        assertFalse(outbox.hasPendingSaveData());
        assertNull(outbox.getCachedSaveData("slot1"));
    }
}
