/*
 * Holds Play Games work for later sync in a private SharedPreferences file, so it survives
 * restarts: achievement unlocks, best leaderboard scores and Base64-encoded save data. Pending
 * achievement ids live in an in-memory set that is loaded from the file at construction and
 * written back as one string set after each change. Scores and saves are stored only in the file,
 * one key per id or name built from a prefix. The sync methods take a client from the caller, send
 * each pending item and delete it from the cache.
 */
package com.fenvabex.libraryplaygameservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PGSOutboxManager {
  private static final String TAG = "PGSOutboxManager";
  private static final String PREF_NAME = "PGS_Outbox";

  private static final String KEY_PENDING_ACHIEVEMENTS = "pending_achievements";
  /**
   * The id or save name is appended to these prefixes, so one preferences file holds every kind of
   * entry. The sync and check methods find entries by prefix.
   */
  private static final String KEY_PENDING_LEADERBOARD_PREFIX = "pending_leaderboard_";
  private static final String KEY_PENDING_SAVE_DATA_PREFIX = "pending_save_data_";
  private static final String KEY_PENDING_SAVE_DESC_PREFIX = "pending_save_desc_";

  private final Context mContext;
  private final Set<String> mPendingAchievements;
  private final SharedPreferences mSharedPrefs;

  public PGSOutboxManager(Context context) {
    this.mPendingAchievements = new HashSet<>();
    this.mContext = context.getApplicationContext();
    this.mSharedPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      // Must run after mSharedPrefs is set, since it reads from that file.
      loadFromPrefs();
  }

  public void cacheAchievement(String achievementId) {
    if (achievementId == null || achievementId.isEmpty()) {
      Log.w(TAG, "成就ID为空，跳过缓存");
      return;
    }

    mPendingAchievements.add(achievementId);
    saveAchievementsToPrefs();
    Log.d(TAG, "已缓存待解锁成就：" + achievementId);
  }

  public void syncAchievements(AchievementsClient achievementsClient) {
    if (achievementsClient == null || mPendingAchievements.isEmpty()) {
      Log.d(TAG, "无待同步成就或客户端未初始化");
      return;
    }

    // 遍历副本，removeAchievement 会修改原集合
    for (String id : new HashSet<>(mPendingAchievements)) {
      // Each id is removed from the cache right after unlock is called.
      achievementsClient.unlock(id);
      Log.d(TAG, "成就同步成功：" + id);
      removeAchievement(id);
    }
  }

  public void cacheLeaderboardScore(String leaderboardId, long score) {
    if (leaderboardId == null || leaderboardId.isEmpty()) {
      Log.w(TAG, "排行榜ID为空，跳过缓存");
      return;
    }

    // Only a higher score replaces the cached one: with 500 cached, 300 is ignored and 800 is
    // stored. With nothing cached the lookup gives -1, so any score of 0 or more is kept.
    long existingScore = getCachedLeaderboardScore(leaderboardId);
    if (score > existingScore) {
      mSharedPrefs
          .edit()
          .putLong(KEY_PENDING_LEADERBOARD_PREFIX + leaderboardId, score)
          .apply();
      Log.d(TAG, "已缓存排行榜分数：" + leaderboardId + " -> " + score);
    }
  }

  public void syncLeaderboardScores(LeaderboardsClient leaderboardsClient) {
    if (leaderboardsClient == null) {
      Log.w(TAG, "排行榜客户端未初始化，跳过分数同步");
      return;
    }

    Map<String, ?> allPrefs = mSharedPrefs.getAll();
    for (String key : allPrefs.keySet()) {
      if (key.startsWith(KEY_PENDING_LEADERBOARD_PREFIX)) {
        // Strips the prefix to recover the id, so "pending_leaderboard_top" gives "top".
        String leaderboardId = key.replace(KEY_PENDING_LEADERBOARD_PREFIX, "");
        long score = mSharedPrefs.getLong(key, -1L);

        // Entries at 0 or below are skipped and stay in the file, so a cached score of 0 is never
        // submitted or removed.
        if (score > 0) {
          leaderboardsClient.submitScore(leaderboardId, score);
          Log.d(TAG, "排行榜分数同步成功：" + leaderboardId + " -> " + score);

          mSharedPrefs.edit().remove(key).apply();
        }
      }
    }
  }

  private void loadFromPrefs() {
    Set<String> savedAchievements = mSharedPrefs.getStringSet(KEY_PENDING_ACHIEVEMENTS, new HashSet<String>());
    mPendingAchievements.addAll(savedAchievements);
    Log.d(TAG, "从本地加载待同步成就数量：" + mPendingAchievements.size());
  }

  private void saveAchievementsToPrefs() {
    mSharedPrefs
        .edit()
        .putStringSet(KEY_PENDING_ACHIEVEMENTS, mPendingAchievements)
        .apply();
  }

  private void removeAchievement(String id) {
    mPendingAchievements.remove(id);
    saveAchievementsToPrefs();
  }

  private long getCachedLeaderboardScore(String leaderboardId) {
    return mSharedPrefs.getLong(KEY_PENDING_LEADERBOARD_PREFIX + leaderboardId, -1L);
  }

  public void clearAllCache() {
    mPendingAchievements.clear();
    // Clears the whole preferences file, so cached scores and save data are removed too, not only
    // achievements.
    mSharedPrefs.edit().clear().apply();
    Log.d(TAG, "已清空所有离线缓存");
  }

  public boolean hasPendingData() {
    // The second test is true for any stored key, including save data and descriptions, so it
    // covers more than achievements and scores.
    return !mPendingAchievements.isEmpty() || mSharedPrefs.getAll().size() > 0;
  }

  public void cacheSaveData(String name, byte[] data, String description) {
    if (name == null || name.isEmpty() || data == null) {
      Log.w(TAG, "存档名或数据为空，跳过缓存");
      return;
    }

    // SharedPreferences has no byte-array type, so the bytes are Base64-encoded here and decoded
    // by getCachedSaveData. Data and description are written in one edit.
    String encodedData = Base64.encodeToString(data, Base64.DEFAULT);
    mSharedPrefs
        .edit()
        .putString(KEY_PENDING_SAVE_DATA_PREFIX + name, encodedData)
        .putString(KEY_PENDING_SAVE_DESC_PREFIX + name, description)
        .apply();
    Log.d(TAG, "已缓存游戏存档：" + name);
  }

  public byte[] getCachedSaveData(String name) {
    String encodedData = mSharedPrefs.getString(KEY_PENDING_SAVE_DATA_PREFIX + name, null);
    if (encodedData != null) {
      return Base64.decode(encodedData, Base64.DEFAULT);
    }
    return null;
  }

  public String getCachedSaveDescription(String name) {
    // Returns "" rather than null when no description is cached, unlike getCachedSaveData.
    return mSharedPrefs.getString(KEY_PENDING_SAVE_DESC_PREFIX + name, "");
  }

  public void removeCachedSaveData(String name) {
    mSharedPrefs
        .edit()
        .remove(KEY_PENDING_SAVE_DATA_PREFIX + name)
        .remove(KEY_PENDING_SAVE_DESC_PREFIX + name)
        .apply();
    Log.d(TAG, "已移除存档缓存：" + name);
  }

  public boolean hasSavingData() {
    return !mPendingAchievements.isEmpty() || mSharedPrefs.getAll().size() > 0 || hasPendingSaveData();
  }

  public boolean hasPendingSaveData() {
    Map<String, ?> allPrefs = mSharedPrefs.getAll();
    for (String key : allPrefs.keySet()) {
      if (key.startsWith(KEY_PENDING_SAVE_DATA_PREFIX)) {
        return true;
      }
    }
    return false;
  }
}
