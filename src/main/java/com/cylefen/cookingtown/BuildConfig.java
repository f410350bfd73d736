package com.cylefen.cookingtown;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.crazy.cooking.diner.chef.restaurant.fever";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zenratra";
  public static final int VERSION_CODE = 10205086;
  public static final String VERSION_NAME = "1.02.0.5086";
  public static final String APP_SCREEN_ORIENTATION = "landscape";
  public static final Long BUILD_TIME = 1671796298157L;
}
