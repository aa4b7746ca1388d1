package com.hikvision.cloud.sdk.core;

/**
 * Stand-in for the cloud intercom SDK's listeners: the live preview's.
 */
public class CloudOpenSDKListener {
  public interface OnRealPlayListener {
    void onRealPlaySuccess();

    void onRealPlayFailed(int errorCode, String moduleCode, String errorMsg, String serialNo);

    void onStopRealPlaySuccess();

    void onVideoSizeChanged(int width, int height);
  }
}
