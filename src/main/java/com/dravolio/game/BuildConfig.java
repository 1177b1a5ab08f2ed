package com.dravolio.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zzsgzk.styxx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sg_zs";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
}
