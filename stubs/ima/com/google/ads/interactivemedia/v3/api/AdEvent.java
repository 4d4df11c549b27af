/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
  Ad getAd();

  AdEventType getType();

  Map<String, String> getAdData();

  interface AdEventListener {
    void onAdEvent(AdEvent adEvent);
  }

  enum AdEventType {
    AD_BREAK_STARTED, AD_BREAK_ENDED, AD_PROGRESS, CLICKED, COMPLETED, CUEPOINTS_CHANGED, PAUSED, RESUMED, SKIPPED, STARTED
  }
}
