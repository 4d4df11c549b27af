/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdProgressInfo {
  private final double currentTime;
  private final double duration;

  public AdProgressInfo(double currentTime, double duration) {
    this.currentTime = currentTime;
    this.duration = duration;
  }

  public double getCurrentTime() {
    return currentTime;
  }

  public double getDuration() {
    return duration;
  }
}
