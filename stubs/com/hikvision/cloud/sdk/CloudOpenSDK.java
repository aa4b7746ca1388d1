package com.hikvision.cloud.sdk;

import android.app.Application;

import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud intercom SDK (no cloud server or door stations here). The door stations
 * whose serials the system property "cloudtalk.ringing" lists (comma-separated) ring from init on;
 * the others are idle. Signals move a station's call status as a door station would.
 */
public class CloudOpenSDK {
  public static final String RINGING_PROPERTY = "cloudtalk.ringing";
  public static final String IDLE = "idle";
  public static final String RINGING = "ringing";
  public static final String TALKING = "talking";
  public static final String REJECTED = "rejected";
  public static final String HUNG_UP = "hungUp";

  private static final CloudOpenSDK INSTANCE = new CloudOpenSDK();
  private final Map<String, String> stations = new HashMap<>();
  private boolean initialized;

  public static CloudOpenSDK getInstance() {
    return INSTANCE;
  }

  public CloudOpenSDK setLogDebugMode(boolean debug) {
    return this;
  }

  public synchronized void init(Application application, String appKey, OnCommonCallBack callBack) {
    if (appKey == null || appKey.isEmpty()) {
      callBack.onFailed(new IllegalArgumentException("app key is empty"));
      return;
    }
    stations.clear();
    for (String serial : System.getProperty(RINGING_PROPERTY, "").split(",")) {
      if (!serial.trim().isEmpty()) {
        stations.put(serial.trim(), RINGING);
      }
    }
    initialized = true;
    callBack.onSuccess();
  }

  public synchronized boolean isInitialized() {
    return initialized;
  }

  public synchronized String getVideoIntercomCallStatus(String serial) {
    if (!initialized) {
      throw new IllegalStateException("SDK is not initialised");
    }
    if (serial == null || serial.isEmpty()) {
      throw new IllegalArgumentException("device serial is empty");
    }
    String status = stations.get(serial);
    return status != null ? status : IDLE;
  }

  public synchronized void sendVideoIntercomCallSignal(TalkCallInfo callInfo, String signal, OnCommonCallBack callBack) {
    if (!initialized) {
      callBack.onFailed(new IllegalStateException("SDK is not initialised"));
      return;
    }
    String serial = callInfo.getDeviceSerial();
    String status = serial == null || serial.isEmpty() ? null : getVideoIntercomCallStatus(serial);
    String next = null;
    if (("answer".equals(signal) || "reject".equals(signal)) && RINGING.equals(status)) {
      next = "answer".equals(signal) ? TALKING : REJECTED;
    } else if ("hangUp".equals(signal) && (TALKING.equals(status) || RINGING.equals(status))) {
      next = HUNG_UP;
    }
    if (next == null) {
      callBack.onFailed(new IllegalStateException("cannot " + signal + " station " + serial + " while " + status));
      return;
    }
    stations.put(serial, next);
    callBack.onSuccess();
  }

  public CloudVideoPlayer createPlayer(String serial, int channel) {
    return new CloudVideoPlayer(serial);
  }
}
