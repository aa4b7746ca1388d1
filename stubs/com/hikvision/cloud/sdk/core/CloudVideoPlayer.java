package com.hikvision.cloud.sdk.core;

import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.cloud.sdk.CloudOpenSDK;

/**
 * Stand-in for the cloud intercom SDK's player (no device stream here): it keeps its state, checks
 * what a real preview needs, and logs what it does under the tag "CloudVideoPlayer".
 */
public class CloudVideoPlayer {
  public static final int ERROR_NOT_INITIALIZED = 1;
  public static final int ERROR_NO_VERIFY_CODE = 2;
  public static final int ERROR_NO_SURFACE = 3;
  private static final String TAG = "CloudVideoPlayer";

  private final String serial;
  private SurfaceHolder surfaceHolder;
  private CloudOpenSDKListener.OnRealPlayListener listener;
  private String verifyCode;

  public CloudVideoPlayer(String serial) {
    this.serial = serial;
  }

  public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
    this.surfaceHolder = surfaceHolder;
  }

  public void setOnRealPlayListener(CloudOpenSDKListener.OnRealPlayListener listener) {
    this.listener = listener;
  }

  public void setPlayVerifyCode(String verifyCode) {
    this.verifyCode = verifyCode;
  }

  public void closeSound() {
    Log.i(TAG, serial + " sound off");
  }

  public void startRealPlay() {
    int error = !CloudOpenSDK.getInstance().isInitialized() ? ERROR_NOT_INITIALIZED
        : verifyCode == null || verifyCode.isEmpty() ? ERROR_NO_VERIFY_CODE
        : surfaceHolder == null ? ERROR_NO_SURFACE : 0;
    if (error != 0) {
      Log.i(TAG, serial + " preview failed " + error);
      listener.onRealPlayFailed(error, "CloudVideoPlayer", "preview refused", serial);
      return;
    }
    Log.i(TAG, serial + " preview started");
    listener.onRealPlaySuccess();
  }

  public void stopRealPlay() {
    Log.i(TAG, serial + " preview stopped");
    if (listener != null) {
      listener.onStopRealPlaySuccess();
    }
  }

  public void startVoiceTalk() {
    Log.i(TAG, serial + " voice talk started");
  }

  public void stopVoiceTalk() {
    Log.i(TAG, serial + " voice talk stopped");
  }

  public void release() {
    Log.i(TAG, serial + " released");
  }
}
