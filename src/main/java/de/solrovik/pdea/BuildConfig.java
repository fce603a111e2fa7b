/**
 * Stands for the BuildConfig the Android build generates for this package, as a debug build has it.
 */
package de.solrovik.pdea;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final boolean DEV_FEATURE = true;
}
