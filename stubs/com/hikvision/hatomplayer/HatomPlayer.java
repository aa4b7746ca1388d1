package com.hikvision.hatomplayer;

import android.graphics.SurfaceTexture;

import java.util.Map;

/**
 * Stand-in for the HatomPlayer SDK's player type: the members that the app calls.
 */
public interface HatomPlayer {
  void setPlayConfig(PlayConfig playConfig);

  void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback);

  void setSurfaceTexture(SurfaceTexture surfaceTexture);

  void setDataSource(String url, Map<String, String> params);

  void start();

  void stop();

  void seekPlayback(String time);
}
