/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api.player;

/** Times are given in milliseconds and read in seconds. */
public class VideoProgressUpdate {
  private final long currentTimeMs;
  private final long durationMs;

  public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    this.currentTimeMs = currentTimeMs;
    this.durationMs = durationMs;
  }

  public float getDuration() {
    return durationMs / 1000f;
  }
}
