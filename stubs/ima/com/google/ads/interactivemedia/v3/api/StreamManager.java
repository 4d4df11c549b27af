/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/** Handed to the loader's listeners by whoever plays the ad server. */
public interface StreamManager {
  void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

  void addAdEventListener(AdEvent.AdEventListener listener);

  void init();

  List<CuePoint> getCuePoints();

  CuePoint getPreviousCuePointForStreamTime(double streamTime);

  AdProgressInfo getAdProgressInfo();

  void destroy();
}
