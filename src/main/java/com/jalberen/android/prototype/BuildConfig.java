package com.jalberen.android.prototype;

/**
 * The build's constants, as the Android build would generate them: the version the manifest
 * declares (android:versionName, android:versionCode).
 */
public final class BuildConfig {
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
