package com.jwplayer.player.providers;

/**
 * Tracks the active playback providers, handed in by the SDK's caller.
 */
public interface ActiveProviderTracker {
  /**
   * JwVideoStreamPlayer registers itself here from its constructor.
   */
  void register(Object provider);

  void unregister(Object provider);
}
