package com.bravitor.pengdi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.udian.pengdian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product_fac";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.0";
  public static final int serviceEnvironment = 0;
}
