/**
 * Stands for the BuildConfig the Android build generates for the app, as a debug build has it.
 * FLAVOR is "ptpa": the code compares it with "lite" (TrackDetailViewModel holds the same
 * comparison with the value inlined).
 */
package com.garnorex.track.precision;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.garnorex.track.precision";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "ptpa";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
