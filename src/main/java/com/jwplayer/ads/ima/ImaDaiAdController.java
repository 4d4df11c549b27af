/*
 * Connects the IMA DAI SDK to the player. The constructor builds SDK settings, a stream display
 * container and an ads loader, then subscribes to lifecycle and player events. requestStream
 * passes a stream request to the loader, and onAdsManagerLoaded subscribes to the resulting stream
 * manager's ad and error events and starts it. Each ad event is checked against the last play
 * state, tagged with an ad-break position worked out from the last player time, and forwarded to
 * the event tracker. Errors hand the stored fallback URL to the fallback listener once, and
 * release tears down the loader, stream manager and listeners.
 */
package com.jwplayer.ads.ima;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.OnDestroyObserver;
import com.jwplayer.lifecycle.OnPauseObserver;
import com.jwplayer.lifecycle.OnResumeObserver;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.longtailvideo.jwplayer.core.WebPlayer;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles working with the Google IMA DAI SDK
 */
public final class ImaDaiAdController implements AdErrorEvent.AdErrorListener,
    AdEvent.AdEventListener, AdsLoader.AdsLoadedListener,
    OnResumeObserver, OnPauseObserver, OnDestroyObserver, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnTimeListener {
  /**
   * Holds the fallback URL given to requestStream, not the DAI stream URL; onAdError passes it to
   * the fallback listener.
   */
  String streamUrl;
  WebPlayer webPlayer;
  /**
   * Cleared after the first fallback, so later errors from the loader or stream manager do not
   * trigger a second fallback.
   */
  FallbackListener fallbackListener;
  ImaSdkSettings sdkSettings;
  /**
   * Null until onAdsManagerLoaded runs and again after release; onAdEvent reads cue points from it
   * when an event has no ad and a player time has been seen.
   */
  StreamManager streamManager;
  AdsLoader adsLoader;
  /**
   * True between AD_BREAK_STARTED and AD_BREAK_ENDED; onResume and onPause act only while it is
   * set.
   */
  boolean inAdBreak = false;

  private final ViewGroup adUiContainer;
  private final Context context;
  private Logger logger;
  private StreamDisplayContainer displayContainer;
  /**
   * Last state event that was not AD_PROGRESS, used to drop repeated play/pause states; cleared by
   * release so a new stream's first STARTED is not dropped.
   */
  private AdEvent lastAdEvent = null;
  /**
   * Latest player time from onTime, used to find the cue point that contains the current position.
   */
  private TimeEvent lastTimeEvent;

  private final EventDispatcher<PlaybackEventType> playbackEventDispatcher;
  private final EventDispatcher<PlaylistEventType> playlistEventDispatcher;
  private final EventDispatcher<SeekEventType> seekEventDispatcher;
  final JwVideoStreamPlayer videoStreamPlayer;
  /**
   * Map key for the ad-break position; ImaDaiEventTracker uses the same key.
   */
  private final String positionKey = "adposition";
  private final String defaultValue = "";

  private final ImaDaiEventTracker daiEventTracker;

  private List<View> friendlyAdObstructions;
  final ImaSdkFactory sdkFactory;

  /**
   * Receives debug log messages.
   */
  public interface Logger {
    void log(String message);
  }

  /**
   * Notifies when a fallback url should be attempted.
   */
  public interface FallbackListener {
    void onFallback(FallbackEvent fallbackEvent);
  }

  public ImaDaiAdController(
      Context context,
      LifecycleEventDispatcher lifecycleEventDispatcher,
      JwVideoStreamPlayer jwVideoStreamPlayer,
      Logger logger,
      WebPlayer webPlayer,
      EventDispatcher<PlaybackEventType> internalPlaybackEventDispatcher,
      EventDispatcher<PlaylistEventType> internalPlaylistEventDispatcher,
      EventDispatcher<SeekEventType> internalSeekEventDispatcher,
      ViewGroup adUiContainer,
      List<View> friendlyAdObstructions,
      ImaSdkSettings imaSdkSettings,
      ImaDaiEventTracker eventTracker,
      ImaSdkFactory imaSdkFactory) {
    this.context = context;
    this.webPlayer = webPlayer;
    this.playbackEventDispatcher = internalPlaybackEventDispatcher;
    this.playlistEventDispatcher = internalPlaylistEventDispatcher;
    this.seekEventDispatcher = internalSeekEventDispatcher;
    this.adUiContainer = adUiContainer;
    this.sdkSettings = imaSdkSettings;
    this.sdkFactory = imaSdkFactory;
    this.videoStreamPlayer = jwVideoStreamPlayer;
    this.logger = logger;
    this.friendlyAdObstructions = friendlyAdObstructions;
    // initAdsLoader reads context, settings, factory, stream player, ad container and
    // obstructions, so those assignments must stay above this call.
    this.initAdsLoader();

    this.daiEventTracker = eventTracker;

    lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
    lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
    lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);

    registerListeners();
  }

  /**
   * Uses the given settings, or creates new ones if none were passed, and fills in the language
   * from the device locale if it is empty, for example locale en_US gives "en_us". It then builds
   * the display container around the stream player and ad UI container, and creates the loader
   * with this controller as error and loaded listener.
   */
  void initAdsLoader() {
    if (this.sdkSettings == null) {
      this.sdkSettings = this.sdkFactory.createImaSdkSettings();
      this.sdkSettings.setLanguage(this.context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
    }

    // Covers settings passed in by the caller that carry no language.
    if (this.sdkSettings.getLanguage() == null || this.sdkSettings.getLanguage().isEmpty()) {
      this.sdkSettings.setLanguage(this.context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
    }

    this.sdkSettings.setPlayerType("DAISamplePlayer");

    this.displayContainer = this.sdkFactory.createStreamDisplayContainer();
    this.displayContainer.setVideoStreamPlayer(videoStreamPlayer);
    this.displayContainer.setAdContainer(this.adUiContainer);

    // A null list leaves no view registered as a controls overlay.
    if (this.friendlyAdObstructions != null) {
      for (View obstruction : this.friendlyAdObstructions) {
        this.displayContainer.registerVideoControlsOverlay(obstruction);
      }
    }
    this.adsLoader = this.sdkFactory.createAdsLoader(this.context, this.sdkSettings, this.displayContainer);
    this.adsLoader.addAdErrorListener(this);
    this.adsLoader.addAdsLoadedListener(this);
  }

  /**
   * Requests the DAI stream; on an ad error the listener is told to play the fallback URL.
   */
  public void requestStream(StreamRequest streamRequest, String fallbackUrl, FallbackListener fallbackListener) {
    // Both values are stored before the request because an error from the loader reads them in
    // onAdError.
    this.streamUrl = fallbackUrl;
    this.fallbackListener = fallbackListener;
    this.adsLoader.requestStream(streamRequest);
  }

  @Override
  public void onAdError(AdErrorEvent adErrorEvent) {
    this.daiEventTracker.onAdError(adErrorEvent);

    String errorMessage = String.format("Error: %s\n", adErrorEvent.getError().getMessage());

    if (this.logger != null) {
      this.logger.log(errorMessage);
    }

    if (this.logger != null) {
      this.logger.log("Playing fallback Url\n");
    }

    // The fallback event carries the stored URL with false and -1, and the listener is then
    // dropped so the fallback fires at most once per request.
    if (this.fallbackListener != null) {
      this.fallbackListener.onFallback(new FallbackEvent(this.streamUrl, false, -1));
      this.fallbackListener = null;
    }
  }

  @Override
  public void onTime(TimeEvent timeEvent) {
    this.lastTimeEvent = timeEvent;
  }

  @Override
  public void onAdEvent(AdEvent adEvent) {
    // Content progress is read before filtering so the tracker can use the current duration when
    // it works out an ad position.
    VideoProgressUpdate videoProgressUpdate = this.displayContainer.getVideoStreamPlayer().getContentProgress();
    // Drop play/pause state events that repeat the current state
    if (lastAdEvent != null && (adEvent.getType() == AdEvent.AdEventType.PAUSED
        || adEvent.getType() == AdEvent.AdEventType.RESUMED
        || adEvent.getType() == AdEvent.AdEventType.STARTED)
        && (adEvent.getType() == lastAdEvent.getType() ||
        ((adEvent.getType() == AdEvent.AdEventType.STARTED || adEvent.getType() == AdEvent.AdEventType.RESUMED)
            && (lastAdEvent.getType() == AdEvent.AdEventType.STARTED || lastAdEvent.getType() ==  AdEvent.AdEventType.RESUMED)))
    ) {
      // Examples: PAUSED after PAUSED is dropped, and RESUMED after STARTED is dropped because
      // both mean playing, but PAUSED after STARTED passes. A dropped event never reaches the
      // tracker and does not replace lastAdEvent.
      return;
    }
    // CLICKED also pauses the player with a click-through reason, and the break events toggle
    // inAdBreak before the tracker sees them.
    switch (adEvent.getType()) {
      case CLICKED:
        this.webPlayer.pause(PauseReason.CLICK_THROUGH);
        break;
      case AD_BREAK_STARTED:
        this.inAdBreak = true;
        break;
      case AD_BREAK_ENDED:
        this.inAdBreak = false;
        break;
    }

    // Work out the ad break position from the cue point around the current playback time
    Map<String, String> extras = null;
    // Position extras are built only for events without an Ad and only after at least one time
    // event; otherwise the tracker gets null.
    if (adEvent.getAd() == null && this.lastTimeEvent != null) {
      List<CuePoint> cuePoints = this.streamManager.getCuePoints();
      extras = new HashMap<>();
      if (!cuePoints.isEmpty()) {
        // Position and cue bounds are truncated to whole seconds, and the first cue whose
        // inclusive range contains the position wins, for example 30.7 becomes 30 and matches a
        // cue from 30.0 to 60.0.
        int position = (int) this.lastTimeEvent.getPosition();

        CuePoint foundCuePoint = null;

        for (CuePoint cuePoint : cuePoints) {
          int cuePointStart = (int)cuePoint.getStartTime();
          int cuePointEnd = (int) cuePoint.getEndTime();

          if (position >= cuePointStart && position <= cuePointEnd) {
            foundCuePoint = cuePoint;
            break;
          }
        }

        if (foundCuePoint == null) {
          // No cue contains the position, so no position is reported.
          extras = null;
        } else {
          int cuePointStart = (int)foundCuePoint.getStartTime();
          CuePoint lastCue = cuePoints.get(cuePoints.size() - 1);

          // With cues at 0–15, 300–330 and 900–930, a position of 310 falls in the cue at 300 and
          // gives "mid", while 905 falls in the last cue and gives "post". A start of 0 is checked
          // first, so a single cue at 0 gives "pre".
          if (cuePointStart == 0) {
            extras.put(this.positionKey, "pre");
          } else if (cuePointStart >= (int)lastCue.getStartTime() && cuePointStart <= (int)lastCue.getEndTime()) {
            extras.put(this.positionKey, "post");
          } else {
            extras.put(this.positionKey, "mid");
          }
        }
      } else {
        // With no cue points at all, the break is reported as "pre".
        extras.put(this.positionKey, "pre");
      }
    }

    this.daiEventTracker.handleEvent(adEvent, videoProgressUpdate, this.streamManager, extras);

    // Markers are rebuilt from the full cue list each time the SDK reports changed cue points.
    if (adEvent.getType() == AdEvent.AdEventType.CUEPOINTS_CHANGED && this.webPlayer != null) {
      ImaDaiAdController.publishCueMarkers(this.webPlayer, this.streamManager.getCuePoints());
    }

    // AD_PROGRESS is skipped so that frequent progress events between a start and a pause do not
    // defeat the repeat-state check above.
    if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
      lastAdEvent = adEvent;
    }
  }

  @Override
  public final void onResume() {
    // Only during an ad break, this resumes the playback controller, marks the ad as playing and
    // feeds a synthetic RESUMED event with no ad through onAdEvent, so it passes the same repeat
    // filter and position lookup.
    if (this.daiEventTracker != null && this.videoStreamPlayer != null && this.inAdBreak) {
      this.videoStreamPlayer.playbackController.resume();
      this.videoStreamPlayer.adState.setPlaying(true);
      AdEvent resumed = new AdEvent() {
        @Override
        public Ad getAd() {
          return null;
        }

        @Override
        public AdEventType getType() {
          return AdEventType.RESUMED;
        }

        @Override
        public Map<String, String> getAdData() {
          return null;
        }
      };

      this.onAdEvent(resumed);
      // Set after onAdEvent because the synthetic RESUMED may be dropped as a repeat, and progress
      // reporting must still be switched back on.
      this.daiEventTracker.reportProgress = true;
    }
  }

  @Override
  public final void onPause() {
    if (this.daiEventTracker != null && this.videoStreamPlayer != null && this.inAdBreak) {
      // Progress reporting stops before the synthetic PAUSED is processed, so no progress is
      // reported while the app is paused.
      this.daiEventTracker.reportProgress = false;
      AdEvent paused = new AdEvent() {
        @Override
        public Ad getAd() {
          return null;
        }

        @Override
        public AdEventType getType() {
          return AdEventType.PAUSED;
        }

        @Override
        public Map<String, String> getAdData() {
          return null;
        }
      };
      this.onAdEvent(paused);
    }
  }

  @Override
  public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
    // Same notification as onFirstFrame; either event marks content as ready.
    this.webPlayer.onContentReady();
  }

  @Override
  public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    // Stored before subscribing and init so that incoming ad events can read cue points and
    // progress from it.
    this.streamManager = adsManagerLoadedEvent.getStreamManager();
    this.streamManager.addAdErrorListener(this);
    this.streamManager.addAdEventListener(this);
    this.streamManager.init();
  }

  /**
   * Populate the player with cue markers from the DAI cue points
   * @param webPlayer player without cue markers
   * @param daiCues cue points to generate cue markers from
   */
  private static void publishCueMarkers(WebPlayer webPlayer, List<CuePoint> daiCues) {
    if (daiCues != null) {
      List<CueMarker> cueMarkers = new ArrayList<>();
      for (int i = 0; i < daiCues.size(); i++) {
        CuePoint cuePoint = daiCues.get(i);
        // Cues starting at 0 get no marker; others use their start time in seconds as a decimal
        // string, for example 120.0 becomes "120.0". A null list leaves the player's markers
        // unchanged.
        if (cuePoint.getStartTime() != 0) {
          String offset = String.valueOf(cuePoint.getStartTime());
          CueMarker cue = new CueMarker(offset, null, "Advertisement", "ads");
          cueMarkers.add(cue);
        }
      }
      webPlayer.setCueMarkers(cueMarkers);
    }
  }

  /**
   * Returns the start and end of the cue point the stream manager reports for the given time, such
   * as {"start":30.0,"end":60.0}, or an empty string when there is no stream manager, no cue
   * point, or it has already played.
   */
  public final String getCuePointJson(int position) {
    if (this.streamManager == null) {
      return "";
    }
    CuePoint cuePoint = this.streamManager.getPreviousCuePointForStreamTime(position);
    if (cuePoint == null || cuePoint.isPlayed()) {
      return "";
    }
    JSONObject obj = new JSONObject();
    try {
      obj.put("start", cuePoint.getStartTime());
      obj.put("end", cuePoint.getEndTime());
    } catch (JSONException e) {
      // If a put fails, the object built so far is still returned.
      e.printStackTrace();
    }

    return obj.toString();
  }

  /**
   * Releases the SDK
   */
  public void release() {
    // Can run more than once, from onDestroy and directly; the null checks make the loader and
    // stream manager steps run once, while listener removal and provider unregistering repeat.
    this.inAdBreak = false;

    if (this.adsLoader != null) {
      this.adsLoader.contentComplete();
      this.adsLoader.removeAdErrorListener(this);
      this.adsLoader.removeAdsLoadedListener(this);
      this.adsLoader.release();
      this.adsLoader = null;
    }

    if (this.streamManager != null) {
      this.streamManager.destroy();
      this.streamManager = null;
    }

    this.unregisterListeners();

    if (this.videoStreamPlayer != null) {
      this.videoStreamPlayer.providerTracker.unregister(this.videoStreamPlayer);
    }
    this.lastAdEvent = null;
  }

  @Override
  public void onFirstFrame(FirstFrameEvent firstFrameEvent) {
    this.webPlayer.onContentReady();
  }

  /**
   * Release the SDK when the view is destroyed.
   */
  @Override
  public final void onDestroy() {
    // Ties SDK teardown to the ON_DESTROY observer registered in the constructor.
    this.release();
  }

  /**
   * Register the event listeners
   */
  public void registerListeners() {
    // Called from the constructor; release removes the same three listeners.
    this.playlistEventDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    this.playbackEventDispatcher.addListener(PlaybackEventType.FIRST_FRAME, this);
    this.seekEventDispatcher.addListener(SeekEventType.TIME, this);
  }

  /**
   * Unregister the event listeners
   */
  public void unregisterListeners() {
    this.playlistEventDispatcher.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    this.playbackEventDispatcher.removeListener(PlaybackEventType.FIRST_FRAME, this);
    this.seekEventDispatcher.removeListener(SeekEventType.TIME, this);
  }
}
