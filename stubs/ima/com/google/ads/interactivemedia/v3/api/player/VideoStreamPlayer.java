/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoStreamPlayer {
  VideoProgressUpdate getContentProgress();

  interface VideoStreamPlayerCallback {
  }
}
