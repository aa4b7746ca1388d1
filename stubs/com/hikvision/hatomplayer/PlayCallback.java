package com.hikvision.hatomplayer;

/**
 * Stand-in for the HatomPlayer SDK's callbacks: the play states that the app handles.
 */
public class PlayCallback {
  public enum Status {
    SUCCESS,
    FAILED,
    EXCEPTION
  }

  public interface PlayStatusCallback {
    void onPlayerStatus(Status status, String desc);
  }
}
