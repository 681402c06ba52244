package com.dorvira.cabal.androidtv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String AF_DEV_KEY = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean useGamePot = true;
  public static final boolean useLanguageSelect = false;
  public static final boolean useGameBase = false;
}
