/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdPodInfo {
  private final double timeOffset;
  private final double maxDuration;

  public AdPodInfo(double timeOffset, double maxDuration) {
    this.timeOffset = timeOffset;
    this.maxDuration = maxDuration;
  }

  public double getTimeOffset() {
    return timeOffset;
  }

  public double getMaxDuration() {
    return maxDuration;
  }
}
