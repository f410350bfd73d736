/*
 * Callback for a request to show achievements; PlayGameServiceModule implements it.
 */
package com.fenvabex.libraryplaygameservice;

public interface FunctionListener {

  void onShowAchievementsRequested();

}
