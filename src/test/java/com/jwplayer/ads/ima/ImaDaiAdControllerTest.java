/*
 * Drives ImaDaiAdController under Robolectric with a mocked StreamManager, web player, playback
 * controller and AdsEventHandler. setUp builds a real activity and wires the controller with real
 * EventDispatchers, so tests can dispatch seek, playlist and playback events straight to the
 * listeners the controller registered, then hands it the stream manager so every test starts with
 * a stream loaded. Tests feed ad events, times, lifecycle changes and cue points. They then check
 * the JSON descriptions sent to the handler and the calls made on the web player, playback
 * controller, provider tracker and stream manager.
 */
package com.jwplayer.ads.ima;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.player.PlaybackController;
import com.jwplayer.player.providers.ActiveProviderTracker;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.longtailvideo.jwplayer.ads.AdsEventHandler;
import com.longtailvideo.jwplayer.core.WebPlayer;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImaDaiAdControllerTest {
  private final WebPlayer webPlayer = mock(WebPlayer.class);
  private final PlaybackController playbackController = mock(PlaybackController.class);
  private final ActiveProviderTracker providerTracker = mock(ActiveProviderTracker.class);
  private final AdsEventHandler handler = mock(AdsEventHandler.class);
  private final StreamManager streamManager = mock(StreamManager.class);
  /**
   * Real dispatchers rather than mocks, so dispatchEvent calls in tests actually reach whatever
   * listeners the controller added.
   */
  private final EventDispatcher<PlaybackEventType> playbackEvents = new EventDispatcher<>();
  private final EventDispatcher<PlaylistEventType> playlistEvents = new EventDispatcher<>();
  private final EventDispatcher<SeekEventType> seekEvents = new EventDispatcher<>();
  /**
   * Returned by getCuePoints on every call, so cue points a test adds after setUp are visible to
   * the controller without re-stubbing.
   */
  private final List<CuePoint> cuePoints = new ArrayList<>();
  private ActivityController<Activity> activity;
  private ImaDaiAdController controller;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup();
    // The position tests depend on this value: with it, pod offsets of 300 and 580 are expected to
    // come out as mid and post.
    when(playbackController.getContentDuration()).thenReturn(600_000L);
    when(streamManager.getCuePoints()).thenReturn(cuePoints);
    controller = ImaDaiControllerFactory.create(activity.get(), new LifecycleEventDispatcher(activity.get()), webPlayer,
        playbackController, playbackEvents, playlistEvents, seekEvents, new FrameLayout(activity.get()),
        providerTracker, null, null, handler);
    // Handing over the stream manager here is what triggers the listener registration and init
    // checked in loadedStreamIsListenedToAndInitialised.
    controller.onAdsManagerLoaded(() -> streamManager);
  }

  /**
   * Minimal AdEvent carrying only a type and an ad; getAdData always answers null.
   */
  private static AdEvent event(AdEventType type, Ad ad) {
    return new AdEvent() {
      @Override
      public Ad getAd() {
        return ad;
      }

      @Override
      public AdEventType getType() {
        return type;
      }

      @Override
      public Map<String, String> getAdData() {
        return null;
      }
    };
  }

  /**
   * Used for break and cue-point events, which are sent with a null ad.
   */
  private void send(AdEventType type) {
    controller.onAdEvent(event(type, null));
  }

  /**
   * Ad whose only answer is a pod with the given time offset; the second AdPodInfo argument stays
   * 30 in every test.
   */
  private static Ad ad(double timeOffset) {
    return () -> new AdPodInfo(timeOffset, 30);
  }

  /**
   * The controller treats the position dispatched here as its last known time, which the break
   * tests use to pick pre, mid or post.
   */
  private void time(double position) {
    seekEvents.dispatchEvent(SeekEventType.TIME, new TimeEvent(position));
  }

  @Test
  public void streamRequestFallsBackOnceOnAdError() {
    ImaDaiAdController.FallbackListener fallback = mock(ImaDaiAdController.FallbackListener.class);
    controller.requestStream(new StreamRequest() {
    }, "https://example.com/fallback.m3u8", fallback);
    // A single ad error is expected to produce both the fallback with the given URL and two
    // handler errors: one mentioning No ad server and one carrying the error's own message.
    controller.onAdError(() -> new AdError("later"));

    verify(fallback).onFallback(argThat(event -> event.getFallbackUrl().equals("https://example.com/fallback.m3u8")));
    verify(handler).onAdError(contains("No ad server"));
    verify(handler).onAdError(contains("later"));
  }

  @Test
  public void loadedStreamIsListenedToAndInitialised() {
    // Listeners must be attached before init, so that events raised during init are not lost;
    // InOrder fails if init comes first.
    InOrder order = inOrder(streamManager);
    order.verify(streamManager).addAdErrorListener(controller);
    order.verify(streamManager).addAdEventListener(controller);
    order.verify(streamManager).init();
  }

  @Test
  public void adEventsReachHandlerAsDescriptions() {
    // Progress of 4 out of 30 is expected to appear in the time description as the strings 4.0 and
    // 30.0.
    when(streamManager.getAdProgressInfo()).thenReturn(new AdProgressInfo(4, 30));
    Ad ad = ad(300);
    // Expected mapping for this sequence: STARTED gives an impression and a play with reason
    // EXTERNAL. A PAUSED right after CLICKED gives a pause with reason CLICK_THROUGH, and the
    // following RESUMED gives a play with the same reason.
    controller.onAdEvent(event(AdEventType.STARTED, ad));
    controller.onAdEvent(event(AdEventType.AD_PROGRESS, ad));
    controller.onAdEvent(event(AdEventType.CLICKED, ad));
    controller.onAdEvent(event(AdEventType.PAUSED, ad));
    controller.onAdEvent(event(AdEventType.AD_PROGRESS, ad));
    controller.onAdEvent(event(AdEventType.RESUMED, ad));
    controller.onAdEvent(event(AdEventType.COMPLETED, ad));
    controller.onAdEvent(event(AdEventType.SKIPPED, ad));

    // An offset of 300 against the content duration gives mid, and the tag is an empty string.
    verify(handler).onAdImpression("{\"client\":\"IMA_DAI\",\"tag\":\"\",\"adposition\":\"mid\"}");
    verify(handler).onAdPlay(contains("\"reason\":\"EXTERNAL\""));
    verify(handler).onAdTime(argThat(d -> d.contains("\"position\":\"4.0\"") && d.contains("\"duration\":\"30.0\"")));
    verify(handler).onAdClick(contains("mid"));
    verify(handler).onAdPause(contains("\"reason\":\"CLICK_THROUGH\""));
    verify(handler).onAdPlay(contains("\"reason\":\"CLICK_THROUGH\""));
    verify(handler).onAdComplete(contains("mid"));
    verify(handler).onAdSkipped(contains("mid"));
  }

  @Test
  public void repeatedPlayAndPauseStatesAreDropped() {
    // Every event uses offset 0. Only state changes should reach the handler: STARTED plays and
    // RESUMED is dropped; the first PAUSED pauses and the second is dropped. The second RESUMED
    // plays again, and the final STARTED adds neither a play nor a second impression.
    controller.onAdEvent(event(AdEventType.STARTED, ad(0)));
    controller.onAdEvent(event(AdEventType.RESUMED, ad(0)));
    controller.onAdEvent(event(AdEventType.PAUSED, ad(0)));
    controller.onAdEvent(event(AdEventType.AD_PROGRESS, ad(0)));
    controller.onAdEvent(event(AdEventType.PAUSED, ad(0)));
    controller.onAdEvent(event(AdEventType.RESUMED, ad(0)));
    controller.onAdEvent(event(AdEventType.STARTED, ad(0)));

    verify(handler, times(2)).onAdPlay(anyString());
    verify(handler).onAdPause(anyString());
    verify(handler).onAdImpression(anyString());
  }

  @Test
  public void breakPositionComesFromCuePointsAndLastTime() {
    // With no time seen and no cue points, the break-start description carries no adposition field
    // at all.
    send(AdEventType.AD_BREAK_STARTED);
    verify(handler).onAdBreakStart("{\"client\":\"IMA_DAI\",\"tag\":\"\"}");

    time(5);
    // Time 5 with an empty cue list is still expected to give pre.
    send(AdEventType.AD_BREAK_ENDED);
    verify(handler).onAdBreakEnd(contains("\"adposition\":\"pre\""));

    // Cue points given as start, end and played flag: 0 to 10 played, 100 to 130 and 590 to 620
    // unplayed.
    cuePoints.addAll(Arrays.asList(new CuePoint(0, 10, true), new CuePoint(100, 130, false), new CuePoint(590, 620, false)));
    // Each pair is a time and the expected position: 5.5 gives pre, 129.9 (inside the second cue)
    // gives mid, and 600 (inside the last cue) gives post.
    String[][] cases = {{"5.5", "pre"}, {"129.9", "mid"}, {"600", "post"}};
    for (String[] c : cases) {
      time(Double.parseDouble(c[0]));
      send(AdEventType.AD_BREAK_STARTED);
      verify(handler).onAdBreakStart(contains("\"adposition\":\"" + c[1] + "\""));
    }

    // Time 50 lies between cues, and the break end is expected to carry no adposition.
    time(50);
    send(AdEventType.AD_BREAK_ENDED);
    verify(handler).onAdBreakEnd("{\"client\":\"IMA_DAI\",\"tag\":\"\"}");
  }

  @Test
  public void adPositionComesFromPodAndContentDuration() {
    // Offsets paired with expected positions: 0 is pre, 300 is mid, 580 is post, and the negative
    // offset -1 also counts as post.
    double[] offsets = {0, 300, 580, -1};
    String[] positions = {"pre", "mid", "post", "post"};
    for (int i = 0; i < offsets.length; i++) {
      controller.onAdEvent(event(AdEventType.COMPLETED, ad(offsets[i])));
      verify(handler).onAdComplete(contains("\"adposition\":\"" + positions[i] + "\""));
      // Resets the handler mock so that the next iteration's verify counts only its own call.
      clearInvocations(handler);
    }
  }

  @Test
  public void cuePointsChangedPublishesMarkersForCuesAfterZero() {
    // The cue starting at 0 is expected to get no marker, while the one at 100.5 becomes the only
    // marker, with begin 100.5 and type ads.
    cuePoints.addAll(Arrays.asList(new CuePoint(0, 10, false), new CuePoint(100.5, 130, false)));
    send(AdEventType.CUEPOINTS_CHANGED);

    verify(webPlayer).setCueMarkers(argThat((List<CueMarker> markers) -> markers.size() == 1
        && markers.get(0).getBegin().equals("100.5") && markers.get(0).getType().equals("ads")));
  }

  @Test
  public void clickPausesWebPlayerForClickThrough() {
    // A click alone, with no break started, pauses the web player with reason CLICK_THROUGH.
    controller.onAdEvent(event(AdEventType.CLICKED, ad(0)));
    verify(webPlayer).pause(PauseReason.CLICK_THROUGH);
  }

  @Test
  public void activityPauseAndResumeInsideBreakOnly() {
    // Inside a break, pausing the activity sends an ad pause with reason EXTERNAL; resuming sends
    // an ad play with the same reason and resumes the playback controller.
    send(AdEventType.AD_BREAK_STARTED);
    activity.pause();
    verify(handler).onAdPause(contains("EXTERNAL"));
    activity.resume();
    verify(handler).onAdPlay(contains("EXTERNAL"));
    verify(playbackController).resume();

    send(AdEventType.AD_BREAK_ENDED);
    activity.pause().resume();
    // These verifies still expect exactly one pause and one resume in total, so the pause and
    // resume after the break ended must add no calls.
    verify(handler).onAdPause(anyString());
    verify(playbackController).resume();

    // Destroying the activity is expected to destroy the stream manager.
    activity.pause().stop().destroy();
    verify(streamManager).destroy();
  }

  @Test
  public void playlistItemAndFirstFrameMarkContentReady() {
    playlistEvents.dispatchEvent(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent());
    playbackEvents.dispatchEvent(PlaybackEventType.FIRST_FRAME, new FirstFrameEvent());
    // The playlist item and the first frame each count as content ready, giving two calls.
    verify(webPlayer, times(2)).onContentReady();
  }

  @Test
  public void cuePointJsonForUnplayedPreviousCue() {
    // Only these two times are stubbed; for 5 the mock returns null.
    when(streamManager.getPreviousCuePointForStreamTime(120)).thenReturn(new CuePoint(100.5, 130, false));
    when(streamManager.getPreviousCuePointForStreamTime(20)).thenReturn(new CuePoint(0, 10, true));

    // An unplayed previous cue is written as start and end, with 130 printed without a fraction. A
    // played cue, or no cue at all, gives an empty string.
    assertEquals("{\"start\":100.5,\"end\":130}", controller.getCuePointJson(120));
    assertEquals("", controller.getCuePointJson(20));
    assertEquals("", controller.getCuePointJson(5));
  }

  @Test
  public void releaseEndsStreamAndStopsListening() {
    // Starting a break first makes the lifecycle pause later in the test a case that would
    // otherwise have produced an ad pause.
    send(AdEventType.AD_BREAK_STARTED);
    controller.release();

    verify(streamManager).destroy();
    verify(providerTracker).unregister(controller.videoStreamPlayer);
    // After release the cue-point lookup answers an empty string even for a time that returned a
    // cue before.
    assertEquals("", controller.getCuePointJson(120));
    playlistEvents.dispatchEvent(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent());
    playbackEvents.dispatchEvent(PlaybackEventType.FIRST_FRAME, new FirstFrameEvent());
    activity.pause().resume();
    // After release, playlist, first-frame and lifecycle events must no longer reach the web
    // player or the handler.
    verify(webPlayer, never()).onContentReady();
    verify(handler, never()).onAdPause(anyString());
    // Registration is expected exactly once, made before release, and matched by the unregister
    // above.
    verify(providerTracker).register(controller.videoStreamPlayer);
  }
}
