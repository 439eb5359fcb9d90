package com.solvilia.workmedia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvilia.workmedia";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "3.5.2";
  public static final long TIMESTAMP = 1626987653726L;
}
