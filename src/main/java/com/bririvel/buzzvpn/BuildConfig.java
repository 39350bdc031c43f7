package com.bririvel.buzzvpn;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.bririvel.buzzvpn";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 511;
  public static final String VERSION_NAME = "28.28.29";
}
