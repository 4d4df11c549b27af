/*
 * Assembles an ImaDaiAdController with its collaborators: a logger, a JwVideoStreamPlayer bound to
 * the player's playlist and playback dispatchers and playback controller, the shared IMA SDK
 * factory, and an event tracker that reports to the ads event handler. The same logger is given to
 * both the stream player and the controller.
 */
package com.jwplayer.ads.ima;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.player.PlaybackController;
import com.jwplayer.player.providers.ActiveProviderTracker;
import com.longtailvideo.jwplayer.ads.AdsEventHandler;
import com.longtailvideo.jwplayer.core.WebPlayer;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.List;

public final class ImaDaiControllerFactory {
  /**
   * Create an AdController instance configured to use IMA DAI SDK
   */
  public static ImaDaiAdController create(
      Context context,
      LifecycleEventDispatcher lifecycleEventDispatcher,
      WebPlayer webPlayer,
      PlaybackController playbackController,
      EventDispatcher<PlaybackEventType> internalPlaybackEventDispatcher,
      EventDispatcher<PlaylistEventType> internalPlaylistEventDispatcher,
      EventDispatcher<SeekEventType> internalSeekEventDispatcher,
      ViewGroup adUiContainer,
      ActiveProviderTracker activeProviderTracker,
      List<View> friendlyAdObstructions,
      ImaSdkSettings imaSdkSettings,
      AdsEventHandler adsEventHandler) {

    // Messages sent to this logger are discarded.
    ImaDaiAdController.Logger debugLogger = logMessage -> {
    };

    // Starts empty and is handed to the stream player.
    List<VideoStreamPlayer.VideoStreamPlayerCallback> loadCallbacks = new ArrayList<>();

    JwVideoStreamPlayer videoStreamPlayer = new JwVideoStreamPlayer(
        loadCallbacks,
        debugLogger,
        activeProviderTracker,
        internalPlaylistEventDispatcher,
        internalPlaybackEventDispatcher,
        playbackController);

    ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
    ImaDaiEventTracker eventTracker = new ImaDaiEventTracker(adsEventHandler);
    // The constructor builds the ads loader and registers lifecycle and player listeners right
    // away, so the returned controller is already active; release, or the destroy lifecycle event,
    // undoes this.
    return new ImaDaiAdController(
        context,
        lifecycleEventDispatcher,
        videoStreamPlayer,
        debugLogger,
        webPlayer,
        internalPlaybackEventDispatcher,
        internalPlaylistEventDispatcher,
        internalSeekEventDispatcher,
        adUiContainer,
        friendlyAdObstructions,
        imaSdkSettings,
        eventTracker,
        imaSdkFactory);
  }
}
