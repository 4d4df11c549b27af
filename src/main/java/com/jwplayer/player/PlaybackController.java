package com.jwplayer.player;

/**
 * The native video renderer's controls, handed in by the SDK's caller. Times are in milliseconds.
 */
public interface PlaybackController {
  void resume();

  /**
   * JwVideoStreamPlayer hands this and the duration to IMA on each progress read.
   */
  long getContentPosition();

  long getContentDuration();
}
