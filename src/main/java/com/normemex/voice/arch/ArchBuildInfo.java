package com.normemex.voice.arch;

/**
 * Static final constants are inlined into callers, so changing them means rebuilding whatever uses
 * them.
 */
public final class ArchBuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.normemex.voice.arch";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1000;
}
