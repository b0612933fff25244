/*
 * Fixed build identifiers: application id, version name and code, build type and a debug flag.
 */
package com.normemex.voice.user;

public final class AppBuildInfo {

  public static final String APPLICATION_ID = "com.normemex.voice.user";
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_CODE = 1000;
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
