package com.huawei.hms.framework.common;

import android.content.Context;

/**
 * Stand-in for Huawei's HMS ContextCompat (not served here): hands on to the context.
 */
public class ContextCompat {
  public static Object getSystemService(Context context, String name) {
    return context.getSystemService(name);
  }
}
