/*
 * Fixed build constants for the live-room library: a release build with debugging off, version
 * 1.0.0, code 1000.
 */
package com.normemex.voice.liveroom;

public final class LiveRoomBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.normemex.voice.liveroom";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
}
