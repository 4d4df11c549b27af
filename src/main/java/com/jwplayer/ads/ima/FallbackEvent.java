package com.jwplayer.ads.ima;

/**
 * Tells the player which URL to play when the DAI stream could not be had.
 */
public final class FallbackEvent {
  private final String fallbackUrl;
  private final boolean streamLoaded;
  private final int resumePosition;

  /**
   * All three values are kept as given and none can change afterwards.
   */
  public FallbackEvent(String fallbackUrl, boolean streamLoaded, int resumePosition) {
    this.fallbackUrl = fallbackUrl;
    this.streamLoaded = streamLoaded;
    this.resumePosition = resumePosition;
  }

  public String getFallbackUrl() {
    return fallbackUrl;
  }

  public boolean isStreamLoaded() {
    return streamLoaded;
  }

  public int getResumePosition() {
    return resumePosition;
  }
}
