/*
 * Connects the game to Google Play Games achievements and answers C++ requests to show, unlock or
 * increment them. onApplicationCreate initializes the SDK; onActivityCreate stores the activity
 * and starts sign-in. Sign-in first checks for an existing session and otherwise calls signIn.
 * Either successful path reaches initGameClients, which creates the achievements client; until
 * then every C++ achievement request is dropped by a null check. Results are only passed to
 * TPUtil.tpLogDebug, and nothing is sent back to C++.
 */
package com.fenvabex.libraryplaygameservice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

public class PlayGameServiceModule implements IModule, FunctionListener {

  /**
   * Request code for the achievements screen. onActivityResult is empty, so the result under this
   * code is not read.
   */
  private static final int RC_ACHIEVEMENT_UI = 9003;
  private AchievementsClient mAchievementsClient;
  private Activity mActivity;
  /**
   * Action numbers that onReceiveCppMessage switches on; any other number is ignored.
   */
  public static final int _ACTION_VOID_PLAY_SERVICE_SHOW_ACHIEVEMENTS = 7554;
  public static final int _ACTION_VOID_PLAY_SERVICE_UNLOCK_ACHIEVEMENTS = 7555;
  public static final int _ACTION_VOID_PLAY_SERVICE_INCREMENT_ACHIEVEMENTS = 7556;

  @Override
  public void onApplicationCreate() {
    PlayGamesSdk.initialize(ModuleProvider.get().getApplication());
  }

  @Override
  public void onActivityCreate() {
    // The activity must be stored before sign-in, because the sign-in and client calls all take
    // mActivity.
    mActivity = ModuleProvider.get().getActivity();
    signInToPlayGames();
  }

  public void signInToPlayGames() {
    GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
    gamesSignInClient
        .isAuthenticated()
        .addOnCompleteListener(
            task -> {
              // An existing session skips the interactive signIn call and goes straight to client
              // setup.
              if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                TPUtil.tpLogDebug("游戏服务认证成功");
                initGameClients();
              } else {
                signIn(gamesSignInClient);
              }
            });
  }

  private void signIn(GamesSignInClient gamesSignInClient){
    TPUtil.tpLogDebug("执行signIn");
    // Both listeners are activity-scoped, so the Tasks API removes them when the activity stops.
    // On failure both run: the complete listener logs the status code and the failure listener
    // logs the message.
    gamesSignInClient
            .signIn()
            .addOnCompleteListener(
                    mActivity,
                    task -> {
                      if (task.isSuccessful()
                              && task.getResult() != null
                              && task.getResult().isAuthenticated()) {
                        TPUtil.tpLogDebug("登录成功--开始初始化");
                        initGameClients();
                      } else {
                        Exception exception = task.getException();
                        if (exception != null) {
                          // Only an ApiException carries a status code; other exceptions are
                          // logged as text.
                          if(exception instanceof ApiException){
                            int errorCode = ((ApiException) exception).getStatusCode();
                            TPUtil.tpLogDebug("登录失败，错误码：" + errorCode + " 异常：" + exception);
                          }else{
                            TPUtil.tpLogDebug("登录失败，普通异常：" + exception);
                          }

                        } else {
                          TPUtil.tpLogDebug("exception=null");
                        }

                      }
                    })
            .addOnFailureListener(
                    mActivity,
                    new OnFailureListener() {
                      @Override
                      public void onFailure(Exception e) {
                        TPUtil.tpLogDebug("登录底层异常回调：" + e.getMessage());
                      }
                    });
  }

  private void initGameClients() {
    TPUtil.tpLogDebug("initGameClients");
    // Setting this field enables unlockAchievement, incrementAchievement and
    // onShowAchievementsRequested, which all do nothing while it is null.
    mAchievementsClient = PlayGames.getAchievementsClient(mActivity);
    // The player lookup only logs the display name; its failure has no listener.
    PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnSuccessListener(player->{
        TPUtil.tpLogDebug("displayName:" + player.getDisplayName());
    });
  }

  @Override
  public String onReceiveCppMessageAndReturn(int what, String str) {
    // Returns null for every action; all work goes through onReceiveCppMessage.
    return null;
  }

  @Override
  public void onReceiveCppMessage(int what, String str) {
    switch (what) {
      case _ACTION_VOID_PLAY_SERVICE_SHOW_ACHIEVEMENTS:
        TPUtil.tpLogDebug("onReceiveCppMessage---SHOW_ACHIEVEMENT");
        onShowAchievementsRequested();
        break;
      case _ACTION_VOID_PLAY_SERVICE_UNLOCK_ACHIEVEMENTS:
        TPUtil.tpLogDebug("onReceiveCppMessage---UNLOCK_ACHIEVEMENTS");
        // The payload is used as the achievement id as is, with no validation or trimming.
        unlockAchievement(str);
        break;
      case _ACTION_VOID_PLAY_SERVICE_INCREMENT_ACHIEVEMENTS:
        TPUtil.tpLogDebug("onReceiveCppMessage---INCREMENT_ACHIEVEMENTS");
        incrementAchievement(str);
        break;
      default:
        break;
    }
  }

  public void unlockAchievement(String achievementsName) {
    TPUtil.tpLogDebug("unlockAchievement---achievementId:" + achievementsName);
    if (mAchievementsClient != null) {
      mAchievementsClient.unlock(achievementsName);
      TPUtil.tpLogDebug("解锁成就: " + achievementsName);
    }
  }

  // 参数格式：成就ID|||步数
  public void incrementAchievement(String achievementsAndSteps) {
    TPUtil.tpLogDebug("incrementAchievement---source:" + achievementsAndSteps);

    String achievementsName = null;
    int steps = 0;

    if (!TextUtils.isEmpty(achievementsAndSteps)) {
      try {
        // The pipes are escaped because | means alternation in a regex. For example, "ach_1|||5"
        // gives id "ach_1" and 5 steps, and "ach_1" alone gives 0 steps. "ach_1|||x" throws
        // NumberFormatException, which is caught and ends the call.
        String[] parts = achievementsAndSteps.split("\\|\\|\\|");
        if (parts.length >= 1 && !TextUtils.isEmpty(parts[0])) achievementsName = parts[0].trim();
        if (parts.length >= 2 && !TextUtils.isEmpty(parts[1])) steps = Integer.parseInt(parts[1].trim());
      } catch (Exception e) {
        TPUtil.tpLogDebug("解析成就参数异常: " + e.getMessage());
        return;
      }
    }

    // Reached with a null id when the payload is empty or starts with the separator, as in "|||5".
    if (TextUtils.isEmpty(achievementsName)) {
      TPUtil.tpLogDebug("成就ID为空，不执行");
      return;
    }

    if (mAchievementsClient != null) {
      mAchievementsClient.increment(achievementsName, steps);
      TPUtil.tpLogDebug("增量成就:" + achievementsName + ", 步数:" + steps);
    }
  }

  @Override
  public void onShowAchievementsRequested() {
    if (mAchievementsClient == null) {
      return;
    }

    mAchievementsClient
        .getAchievementsIntent()
        .addOnSuccessListener(
            new OnSuccessListener<Intent>() {
              @Override
              public void onSuccess(Intent intent) {
                TPUtil.tpLogDebug("onShowAchievementsRequested()--onSuccess ");
                if (intent == null) {
                  return;
                }
                mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception exception) {
                // The fetch failure is formatted with the achievements_exception text and logged;
                // no UI is shown.
                handleException(exception, mActivity.getString(R.string.achievements_exception));
              }
            });
  }

  private void handleException(Exception e, String details) {
    // Stays 0 when the exception is not an ApiException, so 0 in the log means no status code was
    // available.
    int status = 0;

    if (e instanceof ApiException) {
      ApiException apiException = (ApiException) e;
      status = apiException.getStatusCode();
    }

    // status_exception_error is formatted with three arguments in order: details, the status code
    // and the exception.
    String message = mActivity.getString(R.string.status_exception_error, details, status, e);
    TPUtil.tpLogDebug("handleException----" + message);
  }

  /**
   * The lifecycle callbacks below are declared by IModule and do nothing here.
   */
  @Override
  public void onActivityPause() {}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  @Override
  public void onActivityResume() {}

  @Override
  public void onActivityDestroy() {}

  @Override
  public void onNewIntent(Intent intent) {}

  @Override
  public void onConfigurationChanged(Configuration newConfig) {}

  @Override
  public void onRequestPermissionsResult(
          int requestCode, String[] permissions, int[] grantResults) {}

  @Override
  public void onRestart() {}

  @Override
  public void onTerminate() {}
}
