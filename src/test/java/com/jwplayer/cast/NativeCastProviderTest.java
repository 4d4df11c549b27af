/*
 * Tests NativeCastProvider under Robolectric. The provider gets the shared CastContext, a JS
 * executor over a spied JsEvaluator on a real WebView, a main-looper Handler and real
 * EventDispatchers. Provider work is posted to the main looper, so each test connects a session
 * and loads an item through setCastMediaItem, drives controls or dispatches events, then idles the
 * looper. Only after that does it check the RemoteMediaClient's media info and status, the scripts
 * sent to playerInstance.plugins.casting, the caption list and the events dispatched back.
 */
package com.jwplayer.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.api.serialization.json.PlaylistItemJsonHelper;
import com.jwplayer.internal.events.types.InternalEventType;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.core.CastPlayWhenReadyHelper;
import com.longtailvideo.jwplayer.core.captions.CaptionsWebTrigger;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeCastProviderTest {
    /**
     * Second source is the default and carries DRM, and the description and image are given as
     * undefined and empty. Of the three tracks, one is a thumbnails track, and userInfo holds an
     * id of 7.
     */
    private static final String ITEM = "{\"file\":\"https://cdn.example.com/item.mp4\",\"title\":\"Title\","
            + "\"description\":\"undefined\",\"image\":\"\",\"sources\":[{\"file\":\"https://cdn.example.com/a.mp4\"},"
            + "{\"file\":\"https://cdn.example.com/b.m3u8\",\"default\":true,\"drm\":{\"widevine\":{\"url\":\"l\"}}}],"
            + "\"tracks\":[{\"file\":\"en.vtt\",\"label\":\"English\"},{\"file\":\"t.vtt\",\"kind\":\"thumbnails\"},"
            + "{\"file\":\"fr.vtt\",\"label\":\"French\"}],\"userInfo\":{\"id\":7}}";

    private final EventDispatcher<TimeEventType> internalTimeEvents = new EventDispatcher<>();
    private final EventDispatcher<TimeEventType> externalTimeEvents = new EventDispatcher<>();
    private final EventDispatcher<AdvertisingEventType> advertisingEvents = new EventDispatcher<>();
    private final EventDispatcher<InternalEventType> internalOnlyEvents = new EventDispatcher<>();
    private final EventDispatcher<PlaybackEventType> playbackEvents = new EventDispatcher<>();
    private final CaptionsWebTrigger captions = mock(CaptionsWebTrigger.class);
    private final CastPlayWhenReadyHelper playWhenReadyHelper = new CastPlayWhenReadyHelper();
    private WebView webView;
    private JsEvaluator jsEvaluator;
    private CastContext castContext;
    private NativeCastProvider provider;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        webView = new WebView(application);
        // A spy keeps evaluateJs working against the WebView while allowing its calls to be
        // verified.
        jsEvaluator = spy(new JsEvaluator(webView));
        castContext = CastContext.getSharedInstance(application);
        provider = new NativeCastProvider(castContext, new CastPluginJsExecutor(jsEvaluator),
                new Handler(Looper.getMainLooper()), new PlaylistItemJsonHelper(), new CastTrackConverter(),
                internalTimeEvents, externalTimeEvents, advertisingEvents, internalOnlyEvents, playbackEvents, captions,
                webView, playWhenReadyHelper);
        // Lets any work the constructor posted run before a test starts.
        idle();
    }

    private static void idle() {
        // Runs every main-looper task that is due now; without it, posted provider work would not
        // have run when the assertions execute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RemoteMediaClient load(String json) {
        // A session must be connected before loading, so that the client exists to receive the
        // item.
        RemoteMediaClient client = castContext.getSessionManager().connect().getRemoteMediaClient();
        // Load arguments 2 and 30 are expected to show up as the index metadata and a 30000 stream
        // position, and false to leave the receiver paused.
        provider.setCastMediaItem(json, 2, 30, false);
        idle();
        return client;
    }

    private void verifyScript(String script) {
        // Each script is matched with both flags true and the casting plugin prefix; verify
        // without a count means it must have been sent exactly once.
        verify(jsEvaluator).evaluateJs("playerInstance.plugins.casting." + script, true, true);
    }

    @Test
    public void registersOnWebViewAsNativeCastProvider() {
        // Registering under this name is what lets the page's JavaScript call the provider.
        assertSame(provider, shadowOf(webView).getJavascriptInterface("NativeCastProvider"));
    }

    @Test
    public void setCastMediaItemLoadsItemOntoReceiver() throws Exception {
        RemoteMediaClient client = load(ITEM);

        MediaInfo info = client.getMediaInfo();
        // The source marked default wins over the first one, and the type follows from its m3u8
        // extension.
        assertEquals("https://cdn.example.com/b.m3u8", info.getContentId());
        assertEquals("application/x-mpegURL", info.getContentType());
        assertEquals("Title", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // A description of undefined gives no subtitle, and an empty image string gives no images.
        assertNull(info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertTrue(info.getMetadata().getImages().isEmpty());
        assertEquals(2, info.getMetadata().getInt("index"));
        JSONObject customData = info.getCustomData();
        assertEquals(7, customData.getInt("id"));
        // Custom data keeps the userInfo fields plus only the chosen source, with its DRM block.
        assertEquals(1, customData.getJSONArray("sources").length());
        assertEquals("l", customData.getJSONArray("sources").getJSONObject(0).getJSONObject("drm")
                .getJSONObject("widevine").getString("url"));
        // Three tracks minus the thumbnails track leave two media tracks.
        assertEquals(2, info.getMediaTracks().size());
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getMediaStatus().getPlayerState());
        assertEquals(30000, client.getApproximateStreamPosition());
        verifyScript("loadComplete();");
        verifyScript("updatePlayerState('paused');");
        // The caption list starts with Off followed by track labels, and index 0 selects Off.
        verify(captions).setCaptionsList(Arrays.asList("Off", "English", "French"), 0);

        client.setActiveMediaTracks(new long[]{2});
        // A second call with the last flag true, while the receiver still holds media, is expected
        // not to replace the content. It should only re-send the caption list with the index of
        // the active track, 2.
        provider.setCastMediaItem("{\"file\":\"https://cdn.example.com/other.mp4\"}", 0, 0, true);
        idle();
        assertEquals("https://cdn.example.com/b.m3u8", client.getMediaInfo().getContentId());
        verify(captions).setCaptionsList(Arrays.asList("Off", "English", "French"), 2);
    }

    @Test
    public void sourceChoiceAndMimeTypes() {
        // Without a default the first source is used, so mpd gives DASH. For the uppercase M4V
        // URL, the query is not part of the Uri path and the path is lowercased, so m4v gives
        // video/mp4. For /live, lastIndexOf('.') is -1 and substring(0) leaves /live, which
        // matches no case and gives null.
        String[][] cases = {
                {"{\"file\":\"https://cdn.example.com/item.mp4\",\"sources\":[{\"file\":\"https://cdn.example.com/1.mpd\"},"
                        + "{\"file\":\"https://cdn.example.com/2.m3u8\"}]}", "https://cdn.example.com/1.mpd", "application/dash+xml"},
                {"{\"file\":\"https://cdn.example.com/item.M4V?token=1\"}", "https://cdn.example.com/item.M4V?token=1", "video/mp4"},
                {"{\"file\":\"https://cdn.example.com/live\"}", "https://cdn.example.com/live", null}};
        for (String[] c : cases) {
            MediaInfo info = load(c[0]).getMediaInfo();
            assertEquals(c[1], info.getContentId());
            assertEquals(c[2], info.getContentType());
        }
    }

    @Test
    public void metadataKeepsOnlyGivenFields() {
        MediaMetadata metadata = load("{\"file\":\"a.mp4\",\"title\":\"undefined\",\"description\":\"About\","
                + "\"image\":\"https://cdn.example.com/poster.jpg\"}").getMediaInfo().getMetadata();
        // A title of undefined is left out, as the description was in the first test.
        assertNull(metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("About", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals(Uri.parse("https://cdn.example.com/poster.jpg"), metadata.getImages().get(0).getUrl());
    }

    @Test
    public void controlsReachReceiver() {
        RemoteMediaClient client = load(ITEM);
        provider.play();
        idle();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.getMediaStatus().getPlayerState());
        provider.pause();
        provider.mute(true);
        provider.volume(50);
        idle();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getMediaStatus().getPlayerState());
        assertTrue(client.getMediaStatus().isMute());
        assertEquals(0.5, client.getMediaStatus().getStreamVolume(), 0);

        // Two quick seeks within 100 ms are expected to leave the final position 12900 and the
        // state paused, and to send triggerSeeked only once.
        provider.seek(5);
        provider.seek(12.9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(12900, client.getApproximateStreamPosition());
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getMediaStatus().getPlayerState());
        verifyScript("triggerSeeked();");

        provider.setPlaybackRate(1.5f);
        idle();
        assertEquals(1.5, client.getMediaStatus().getPlaybackRate(), 0);
        verifyScript("triggerPlaybackRateChanged(1.5);");

        // Next ends the media session; afterwards a rate change must send no rate script.
        provider.next();
        idle();
        assertFalse(client.hasMediaSession());
        provider.setPlaybackRate(2f);
        idle();
        verify(jsEvaluator, never()).evaluateJs(contains("(2.0)"), anyBoolean(), anyBoolean());
        client = load(ITEM);
        provider.stop();
        idle();
        assertFalse(client.hasMediaSession());
    }

    @Test
    public void gettersAnswerWithAndWithoutSession() {
        // Without a session the getters fall back to unmuted, volume 100 and zero for every count
        // and time.
        assertFalse(provider.isMuted());
        assertEquals(100, provider.getVolume(), 0);
        assertEquals(0, provider.getPosition());
        assertEquals(0, provider.getCurrentTime());
        assertEquals(0, provider.getDuration());
        assertEquals(0, provider.getItems());
        assertEquals(0, (int) provider.getCurrentItemIndex());

        RemoteMediaClient client = load(ITEM);
        provider.mute(true);
        provider.volume(50);
        idle();
        client.setStreamDuration(60000);
        assertTrue(provider.isMuted());
        // The receiver's 0.5 stream volume is reported on a 0 to 100 scale as 50.
        assertEquals(50, provider.getVolume(), 0);
        assertEquals(30000, provider.getPosition());
        assertEquals(60000, provider.getDuration());
        assertEquals(1, provider.getItems());
        assertEquals(2, (int) provider.getCurrentItemIndex());
    }

    @Test
    public void liveMediaCountsBackFromLiveEdgeOutside120MsWindow() {
        RemoteMediaClient client = load(ITEM);
        client.setStreamDuration(-1);
        client.setStreamPosition(50000);
        // Each row is seekable start, seekable end, expected position and expected duration, with
        // a stream position of 50000. For a window of 60000 the position is 50000 minus 70000, or
        // -20000, and the duration is minus the window. For a window of 121 the position is 39879
        // and the duration -121. A window of exactly 120 leaves the raw position 50000 and
        // duration -1.
        long[][] cases = {{10000, 70000, -20000, -60000}, {10000, 10121, 39879, -121}, {10000, 10120, 50000, -1}};
        for (long[] c : cases) {
            client.setLiveSeekableRange(c[0], c[1]);
            assertEquals(c[2], provider.getPosition());
            // Current time is expected to be the absolute value of the position.
            assertEquals(Math.abs(c[2]), provider.getCurrentTime());
            assertEquals(c[3], provider.getDuration());
        }
    }

    @Test
    public void firstPlayAfterLoadDispatchesOneSeekRange() {
        InternalEventType.OnSeekRangeListener seekRanges = mock(InternalEventType.OnSeekRangeListener.class);
        internalOnlyEvents.addListener(InternalEventType.SEEK_RANGE, seekRanges);
        load(ITEM).setStreamDuration(60000);
        // Two plays after one load should give exactly one seek range, with the 60000 ms duration
        // reported as 60 for both end and duration.
        playbackEvents.dispatchEvent(PlaybackEventType.PLAY, new PlayEvent());
        playbackEvents.dispatchEvent(PlaybackEventType.PLAY, new PlayEvent());
        idle();
        verify(seekRanges).onSeekRange(argThat(event -> event.getSeekRange().getEnd() == 60
                && event.getSeekRange().getDuration() == 60));
    }

    @Test
    public void setCaptionIndexSetsMatchingTextTrack() {
        RemoteMediaClient client = load(ITEM);
        // Caption indexes count Off as 0: index 2 maps to track 2 and index 1 to track 1. Index 3
        // is past the list, and index 0 is Off; both leave no active track.
        int[] indexes = {2, 3, 1, 0};
        long[][] active = {{2}, {}, {1}, {}};
        for (int i = 0; i < indexes.length; i++) {
            provider.setCaptionIndex(indexes[i]);
            idle();
            assertArrayEquals(active[i], client.getMediaStatus().getActiveTrackIds());
        }
    }

    @Test
    public void onlyImaAdBreaksPauseAndResumeReceiver() {
        // With play-when-ready set, the load must send no paused state, and the receiver starts
        // out playing.
        playWhenReadyHelper.playWhenReady = true;
        RemoteMediaClient client = load(ITEM);
        verify(jsEvaluator, never()).evaluateJs(contains("paused"), anyBoolean(), anyBoolean());
        // Rows are event type, event and expected receiver state. Only IMA breaks are expected to
        // pause and resume the receiver; IMA_DAI breaks leave the state as it was.
        Object[][] steps = {
                {AdvertisingEventType.AD_BREAK_START, new AdBreakStartEvent(AdClient.IMA_DAI), MediaStatus.PLAYER_STATE_PLAYING},
                {AdvertisingEventType.AD_BREAK_START, new AdBreakStartEvent(AdClient.IMA), MediaStatus.PLAYER_STATE_PAUSED},
                {AdvertisingEventType.AD_BREAK_END, new AdBreakEndEvent(AdClient.IMA_DAI), MediaStatus.PLAYER_STATE_PAUSED},
                {AdvertisingEventType.AD_BREAK_END, new AdBreakEndEvent(AdClient.IMA), MediaStatus.PLAYER_STATE_PLAYING}};
        for (Object[] step : steps) {
            advertisingEvents.dispatchEvent((AdvertisingEventType) step[0], step[1]);
            idle();
            assertEquals(step[2], client.getMediaStatus().getPlayerState());
        }
    }

    @Test
    public void seekBeforeMediaLoadsSendsNothing() {
        // Seeking with nothing loaded must not send triggerSeeked, even after the 100 ms delay.
        provider.seek(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        verify(jsEvaluator, never()).evaluateJs(contains("triggerSeeked"), anyBoolean(), anyBoolean());
    }

    @Test
    public void receiverProgressAndStatusReachPlayer() {
        RemoteMediaClient client = load(ITEM);
        VideoPlayerEvents.OnTimeListener internal = mock(VideoPlayerEvents.OnTimeListener.class);
        VideoPlayerEvents.OnTimeListener external = mock(VideoPlayerEvents.OnTimeListener.class);
        internalTimeEvents.addListener(TimeEventType.TIME, internal);
        externalTimeEvents.addListener(TimeEventType.TIME, external);

        // The position 7000 set before the seek is expected to reach both time listeners as 7.0.
        // The 8000 set after it must not reach the internal listener, and the play status becomes
        // an updatePlayerState script.
        client.setStreamPosition(7000);
        provider.seek(10);
        client.setStreamPosition(8000);
        client.play();
        idle();

        verify(internal).onTime(argThat(event -> event.getPosition() == 7.0));
        verify(external).onTime(argThat(event -> event.getPosition() == 7.0));
        verify(internal, never()).onTime(argThat(event -> event.getPosition() == 8.0));
        verifyScript("updatePlayerState('playing');");
    }
}
