package com.hikvision.hatomplayer;

import android.content.Context;

/**
 * Stand-in for the HatomPlayer SDK (not served here): init records that the SDK is ready.
 */
public class HatomPlayerSDK {
  static volatile boolean initialized;

  public static void init(Context context, String config, boolean printLog) {
    initialized = true;
  }
}
