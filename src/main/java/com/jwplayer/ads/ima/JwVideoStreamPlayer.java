/*
 * Answers the IMA DAI SDK's content-progress queries from the playback controller and registers
 * itself with the active-provider tracker as it is built; of its constructor arguments it keeps
 * only the tracker and the controller.
 */
package com.jwplayer.ads.ima;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.jwplayer.player.PlaybackController;
import com.jwplayer.player.providers.ActiveProviderTracker;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.List;

/**
 * The stream player that the IMA DAI SDK reads content progress from.
 */
public final class JwVideoStreamPlayer implements VideoStreamPlayer {
  final PlaybackController playbackController;
  final AdState adState = new AdState();
  final ActiveProviderTracker providerTracker;

  public JwVideoStreamPlayer(
      List<VideoStreamPlayerCallback> callbacks,
      ImaDaiAdController.Logger logger,
      ActiveProviderTracker providerTracker,
      EventDispatcher<PlaylistEventType> playlistEventDispatcher,
      EventDispatcher<PlaybackEventType> playbackEventDispatcher,
      PlaybackController playbackController) {
    this.providerTracker = providerTracker;
    this.playbackController = playbackController;
    // The call hands out this object while the constructor is still running, after both fields are
    // set.
    providerTracker.register(this);
  }

  @Override
  public VideoProgressUpdate getContentProgress() {
    // Position and duration are read afresh from the controller on each query and passed through
    // in its milliseconds.
    return new VideoProgressUpdate(this.playbackController.getContentPosition(), this.playbackController.getContentDuration());
  }

  /**
   * A single package-visible playing flag, set through setPlaying.
   */
  static final class AdState {
    boolean playing;

    void setPlaying(boolean playing) {
      this.playing = playing;
    }
  }
}
