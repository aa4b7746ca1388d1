package com.hikvision.hatomplayer;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the HatomPlayer SDK's player (no camera or stream here). start() checks what a real
 * start needs and reports SUCCESS or FAILED with an error code on the calling thread; what it plays,
 * seeks and stops is logged under the tag "HatomPlayer".
 */
public class DefaultHatomPlayer implements HatomPlayer {
  public static final String ERROR_NOT_INITIALIZED = "1";
  public static final String ERROR_NO_SURFACE = "2";
  public static final String ERROR_BAD_URL = "3";
  public static final String ERROR_BAD_RANGE = "4";
  private static final String TAG = "HatomPlayer";

  private PlayConfig playConfig;
  private PlayCallback.PlayStatusCallback callback;
  private SurfaceTexture surfaceTexture;
  private String url;
  private Map<String, String> params;
  private boolean playing;

  @Override
  public synchronized void setPlayConfig(PlayConfig playConfig) {
    this.playConfig = playConfig;
  }

  @Override
  public synchronized void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback) {
    this.callback = callback;
  }

  @Override
  public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    this.surfaceTexture = surfaceTexture;
  }

  @Override
  public synchronized void setDataSource(String url, Map<String, String> params) {
    this.url = url;
    this.params = params;
  }

  @Override
  public synchronized void start() {
    String error = null;
    Uri uri = url == null ? null : Uri.parse(url);
    if (!HatomPlayerSDK.initialized) {
      error = ERROR_NOT_INITIALIZED;
    } else if (surfaceTexture == null) {
      error = ERROR_NO_SURFACE;
    } else if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
      error = ERROR_BAD_URL;
    } else if (params != null && !(params.get("startTime") != null && params.get("endTime") != null
        && params.get("startTime").compareTo(params.get("endTime")) < 0)) {
      error = ERROR_BAD_RANGE;
    }
    if (error != null) {
      Log.i(TAG, "start failed " + error);
      callback.onPlayerStatus(PlayCallback.Status.FAILED, error);
      return;
    }
    playing = true;
    Log.i(TAG, params == null ? "preview " + url
        : "playback " + url + " from " + params.get("startTime") + " to " + params.get("endTime"));
    callback.onPlayerStatus(PlayCallback.Status.SUCCESS, "");
  }

  @Override
  public synchronized void stop() {
    if (playing) {
      playing = false;
      Log.i(TAG, "stop " + url);
    }
  }

  @Override
  public synchronized void seekPlayback(String time) {
    if (playing && params != null
        && time.compareTo(params.get("startTime")) >= 0 && time.compareTo(params.get("endTime")) <= 0) {
      Log.i(TAG, "seek " + time);
    }
  }
}
