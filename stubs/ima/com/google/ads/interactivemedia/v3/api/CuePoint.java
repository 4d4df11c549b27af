/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

public class CuePoint {
  private final double startTime;
  private final double endTime;
  private final boolean played;

  public CuePoint(double startTime, double endTime, boolean played) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.played = played;
  }

  public double getStartTime() {
    return startTime;
  }

  public double getEndTime() {
    return endTime;
  }

  public boolean isPlayed() {
    return played;
  }
}
