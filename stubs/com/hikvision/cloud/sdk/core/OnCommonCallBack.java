package com.hikvision.cloud.sdk.core;

/**
 * Stand-in for the cloud intercom SDK's result callback.
 */
public interface OnCommonCallBack {
  void onSuccess();

  void onFailed(Exception e);
}
