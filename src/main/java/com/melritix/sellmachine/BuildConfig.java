package com.melritix.sellmachine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melritix.sellmachine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_home";
  public static final int VERSION_CODE = 77;
  public static final String VERSION_NAME = "1.9.1";
  public static final boolean INIT_EZ = false;
  public static final boolean INIT_TEST = false;
  public static final int INIT_SERVICE = 3;
}
