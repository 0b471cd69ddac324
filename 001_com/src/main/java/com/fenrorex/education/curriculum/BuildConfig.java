package com.fenrorex.education.curriculum;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fenrorex.education.curriculum";
  @Deprecated
  public static final String APPLICATION_ID = "com.fenrorex.education.curriculum";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_t3";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.5_B10";
}
