package com.solvotro.sc.zjs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvotro.sc.zjs";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 352;
  public static final String VERSION_NAME = "3.5.2";
  public static final String OAK = "YOUR_OAK";
}
