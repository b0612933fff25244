/*
 * Fixed build constants for the friend module: a release build with debug off, version 1.0.0, code
 * 1000.
 */
package com.normemex.voice.friend;

public final class FriendBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normemex.voice.friend";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
}
