package com.longtailvideo.jwplayer.ads;

/**
 * Takes ad events as description strings, handed in by the SDK's caller.
 */
public interface AdsEventHandler {
  /**
   * Descriptions from BaseImaEventTracker are JSON object text.
   */
  void onAdComplete(String description);

  void onAdClick(String description);

  void onAdSkipped(String description);

  void onAdBreakStart(String description);

  void onAdBreakEnd(String description);

  void onAdImpression(String description);

  void onAdPlay(String description);

  void onAdPause(String description);

  void onAdTime(String description);

  void onAdError(String description);
}
