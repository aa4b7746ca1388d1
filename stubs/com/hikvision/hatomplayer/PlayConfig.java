package com.hikvision.hatomplayer;

/**
 * Stand-in for the HatomPlayer SDK's play settings.
 */
public class PlayConfig {
  public boolean hardDecode;
  public boolean privateData;
}
