/*
 * Bridges a web player's casting plugin to a Google Cast receiver: the constructor exposes this
 * object to the WebView's script as "NativeCastProvider", and the script drives loading,
 * transport, volume, seeking and queries through the annotated methods. Commands are posted to the
 * uiThread handler, while getters block through SyncHandlerTask until the handler has run them and
 * then return the value. Each method looks up the current session's RemoteMediaClient and does
 * nothing, or returns a default, when there is none. When a load finishes, onMediaLoaded replaces
 * the time tracker and track selector, tells the script, and sets seekRangePending so the next
 * play event publishes a seek range. Both objects receive whatever player onPlayerInitialized
 * stored, which is null before that call.
 */
package com.jwplayer.cast;

import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.jwplayer.api.serialization.json.MediaSourceJsonHelper;
import com.jwplayer.api.serialization.json.PlaylistItemJsonHelper;
import com.jwplayer.internal.events.types.InternalEventType;
import com.jwplayer.internal.events.types.SeekRangeEvent;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.models.SeekRange;
import com.longtailvideo.jwplayer.core.CastPlayWhenReadyHelper;
import com.longtailvideo.jwplayer.core.captions.CaptionsWebTrigger;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;
import com.longtailvideo.jwplayer.media.util.MimeTypeHelper;
import com.longtailvideo.jwplayer.utils.SyncHandlerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeCastProvider implements JWPlayer.PlayerInitializationListener, AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnPlayListener {
    /**
     * Replaced on every completed load; its isSeeking flag is raised by seek and lowered when the
     * receiver answers a SeekRunnable.
     */
    private CastTimeTracker timeTracker;
    private JWPlayer player;
    /**
     * The most recently scheduled SeekRunnable, kept so the next seek can cancel it before it
     * runs.
     */
    private Runnable pendingSeek;
    /**
     * Created in onMediaLoaded; holds the caption index to receiver track id mapping and the
     * selected index read by setCaptionIndex.
     */
    private CastTrackSelector trackSelector;
    /**
     * Raised by onMediaLoaded and cleared by the first onPlay after it, so the seek range is sent
     * once per loaded item.
     */
    private boolean seekRangePending;
    private final CastContext castContext;
    private final CastPluginJsExecutor jsExecutor;
    /**
     * Receiver work runs on this handler rather than on the thread that calls in from script.
     */
    private final Handler uiThread;
    private final PlaylistItemJsonHelper playlistItemJsonHelper;
    private final CastTrackConverter castingCaptionConverter;
    private final EventDispatcher<TimeEventType> internalTimeEventDispatcher;
    private final EventDispatcher<TimeEventType> externalTimeEventDispatcher;
    private final EventDispatcher<AdvertisingEventType> advertisingEventDispatcher;
    private final EventDispatcher<InternalEventType> internalOnlyEventDispatcher;
    private final EventDispatcher<PlaybackEventType> playbackEventDispatcher;
    private final CaptionsWebTrigger captionsWebTrigger;
    /**
     * Its playWhenReady flag decides both autoplay on load and whether a PAUSED state is reported
     * after the load.
     */
    private final CastPlayWhenReadyHelper castPlayWhenReadyHelper;

    public NativeCastProvider(CastContext castContext, CastPluginJsExecutor castPluginJSExecutor, Handler uiThread,
            PlaylistItemJsonHelper playlistItemJsonHelper, CastTrackConverter castingCaptionConverter,
            EventDispatcher<TimeEventType> internalTimeEventDispatcher,
            EventDispatcher<TimeEventType> externalTimeEventDispatcher,
            EventDispatcher<AdvertisingEventType> advertisingEventDispatcher,
            EventDispatcher<InternalEventType> internalOnlyEventDispatcher,
            EventDispatcher<PlaybackEventType> playbackEventDispatcher,
            CaptionsWebTrigger captionsWebTrigger, WebView webView, CastPlayWhenReadyHelper castPlayWhenReadyHelper) {
        // Subscribes to ad break start and end and to play events, so ad breaks can pause or
        // resume the receiver and the first play can publish the seek range.
        this.castContext = castContext;
        jsExecutor = castPluginJSExecutor;
        this.uiThread = uiThread;
        this.playlistItemJsonHelper = playlistItemJsonHelper;
        this.castingCaptionConverter = castingCaptionConverter;
        this.internalTimeEventDispatcher = internalTimeEventDispatcher;
        this.externalTimeEventDispatcher = externalTimeEventDispatcher;
        this.advertisingEventDispatcher = advertisingEventDispatcher;
        this.internalOnlyEventDispatcher = internalOnlyEventDispatcher;
        this.playbackEventDispatcher = playbackEventDispatcher;
        advertisingEventDispatcher.addListener(AdvertisingEventType.AD_BREAK_START, this);
        advertisingEventDispatcher.addListener(AdvertisingEventType.AD_BREAK_END, this);
        playbackEventDispatcher.addListener(PlaybackEventType.PLAY, this);
        this.captionsWebTrigger = captionsWebTrigger;
        this.castPlayWhenReadyHelper = castPlayWhenReadyHelper;
        // Posted to the handler because WebView methods are meant to be called on its own thread;
        // the name given is the global the script uses to reach these methods.
        uiThread.post(() -> webView.addJavascriptInterface(this, "NativeCastProvider"));
    }

    /**
     * Work happens later on the handler, so the script gets no result; a parse failure or a
     * missing session ends the request silently.
     */
    @JavascriptInterface
    public final void setCastMediaItem(String playlistItemJson, int index, long positionS, boolean attachToExisting) {
        uiThread.post(() -> {
            String fileUrl = null;
            PlaylistItem item;
            try {
                item = playlistItemJsonHelper.parseJson(playlistItemJson);
            } catch (JSONException exception) {
                exception.printStackTrace();
                item = null;
            }
            if (item == null) {
                return;
            }
            CastSession currentCastSession = this.castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient == null) {
                return;
            }
            // Media is already loaded on the receiver: just attach to it
            if (attachToExisting && remoteMediaClient.getMediaStatus() != null) {
                onMediaLoaded(remoteMediaClient);
                return;
            }
            // Picks the URL to cast: with no sources the item's file is used; otherwise the first
            // source flagged default wins, else the first source. For sources [A, B(default)] this
            // gives B, and for [A, B] with no default it gives A.
            if (item != null) {
                fileUrl = item.getFile();
                if (!item.getSources().isEmpty()) {
                    fileUrl = null;
                    List<MediaSource> sources = item.getSources();
                    for (int sourceIndex = 0; sourceIndex < sources.size(); sourceIndex++) {
                        MediaSource source = sources.get(sourceIndex);
                        if (source.getDefault()) {
                            fileUrl = source.getFile();
                            break;
                        }
                    }
                    if (fileUrl == null) {
                        fileUrl = sources.get(0).getFile();
                    }
                }
            }
            // The content type is derived from the chosen URL alone, not from any type carried by
            // the source.
            String contentType = MimeTypeHelper.getMimeType(Uri.parse(fileUrl));
            // Parsing assumes fileUrl is non-null when the item has neither a file nor sources.
            MediaInfo.Builder builder = new MediaInfo.Builder(fileUrl).setContentType(contentType)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            MediaMetadata metadata = new MediaMetadata();
            if (item != null) {
                String title = item.getTitle();
                String image = item.getImage();
                String description = item.getDescription();
                // Script values can arrive as the literal text "undefined", so that text is
                // treated like an empty field and left out of the metadata.
                if (title != null && !title.isEmpty() && !"undefined".equals(title)) {
                    metadata.putString(MediaMetadata.KEY_TITLE, title);
                }
                if (description != null && !description.isEmpty() && !"undefined".equals(description)) {
                    metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
                }
                if (image != null && !image.isEmpty() && !"undefined".equals(image)) {
                    metadata.addImage(new WebImage(Uri.parse(image)));
                }
                // The playlist index travels with the media so getCurrentItemIndex can read it
                // back from the receiver.
                metadata.putInt("index", index);
            }
            // Custom data carries the item's user info plus any DRM sources, and the tracks come
            // from the caption converter.
            MediaInfo info = builder.setMetadata(metadata).setCustomData(buildCustomData(item))
                    .setMediaTracks(castingCaptionConverter.getMediaTracks(item)).build();
            // The start position arrives in seconds and the load request wants milliseconds: 30
            // becomes 30000. Autoplay follows playWhenReady, and an empty queue is sent with the
            // single item.
            MediaLoadRequestData.Builder loadRequestBuilder = new MediaLoadRequestData.Builder().setMediaInfo(info)
                    .setAutoplay(this.castPlayWhenReadyHelper.playWhenReady)
                    .setQueueData(new MediaQueueData.Builder().build())
                    .setCurrentTime(positionS * 1000L);
            // Registered before load is called so the first status carrying media is not missed;
            // it removes itself on that status, so onMediaLoaded runs once per load.
            remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
                @Override
                public final void onStatusUpdated() {
                    if (remoteMediaClient.getMediaStatus() != null) {
                        remoteMediaClient.unregisterCallback(this);
                        NativeCastProvider.this.onMediaLoaded(remoteMediaClient);
                    }
                }
            });
            remoteMediaClient.load(loadRequestBuilder.build());
        });
    }

    /**
     * Shared by a fresh load and by attaching to media already on the receiver.
     */
    private void onMediaLoaded(RemoteMediaClient remoteMediaClient) {
        // The old tracker is detached as both status callback and progress listener, so only the
        // new one keeps dispatching time events.
        CastTimeTracker previousTracker = this.timeTracker;
        if (previousTracker != null) {
            previousTracker.remoteMediaClient.unregisterCallback(previousTracker);
            previousTracker.remoteMediaClient.removeProgressListener(previousTracker);
        }
        this.timeTracker = new CastTimeTracker(castContext, remoteMediaClient, jsExecutor, internalTimeEventDispatcher,
                externalTimeEventDispatcher, new CastProgressListener(), player);
        trackSelector = new CastTrackSelector(this, castingCaptionConverter, captionsWebTrigger);
        // Missing media info, tracks or active ids fall back to empty values, so the selector
        // always gets non-null input.
        List<MediaTrack> mediaTracks = remoteMediaClient.getMediaInfo() != null
                && remoteMediaClient.getMediaInfo().getMediaTracks() != null
                ? remoteMediaClient.getMediaInfo().getMediaTracks() : new ArrayList<>();
        long[] activeTrackIds = remoteMediaClient.getMediaStatus() != null
                && remoteMediaClient.getMediaStatus().getActiveTrackIds() != null
                ? remoteMediaClient.getMediaStatus().getActiveTrackIds() : new long[0];
        trackSelector.updateTracks(player, mediaTracks, activeTrackIds);
        // Tells the casting plugin in script that the receiver has the media.
        jsExecutor.jsEvaluator.evaluateJs("playerInstance.plugins.casting.loadComplete();", true, true);
        // Without autoplay the receiver stays paused, so the web player is told PAUSED to match.
        if (!castPlayWhenReadyHelper.playWhenReady) {
            jsExecutor.updatePlayerState(PlayerState.PAUSED);
        }
        seekRangePending = true;
    }

    /**
     * Ignored without a session or when the receiver has no media session; pause, stop, mute,
     * volume and next follow the same rule.
     */
    @JavascriptInterface
    public final void play() {
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.play();
            }
        });
    }

    @JavascriptInterface
    public final void pause() {
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.pause();
            }
        });
    }

    @JavascriptInterface
    public final void seek(double position) {
        // Debounce: only the last seek within 100 ms is sent to the receiver
        uiThread.removeCallbacks(pendingSeek);
        // Each runnable holds its own position, so cancelling an earlier one cannot change the
        // value the later one sends.
        SeekRunnable seekRunnable = new SeekRunnable(position);
        pendingSeek = seekRunnable;
        uiThread.postDelayed(seekRunnable, 100L);
        // Set right away rather than when the delayed seek runs, so time updates from the tracker
        // are held back during the debounce window. Before any media has loaded there is no
        // tracker yet, since it is only created in onMediaLoaded.
        if (timeTracker != null) {
            timeTracker.isSeeking = true;
        }
    }

    @JavascriptInterface
    public final void stop() {
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.stop();
            }
        });
    }

    @JavascriptInterface
    public final void mute(boolean mute) {
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.setStreamMute(mute);
            }
        });
    }

    /**
     * Blocks the script's calling thread until the handler answers; false when there is no session
     * or no media status.
     */
    @JavascriptInterface
    public final boolean isMuted() {
        return new SyncHandlerTask<>(uiThread, () -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null) {
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    return mediaStatus.isMute();
                }
            }
            return Boolean.FALSE;
        }).getResult();
    }

    @JavascriptInterface
    public final void volume(double volume) {
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // Converts the web player's 0 to 100 scale to the receiver's 0.0 to 1.0: 50
                // becomes 0.5.
                remoteMediaClient.setStreamVolume(volume / 100.0);
            }
        });
    }

    @JavascriptInterface
    public final double getVolume() {
        return new SyncHandlerTask<>(uiThread, () -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null) {
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    // A stream volume of 0.25 is reported as 25.0.
                    return mediaStatus.getStreamVolume() * 100.0;
                }
            }
            // The receiver's 0.0 to 1.0 is read back on the web player's 0 to 100 scale, which is
            // also the answer with no session.
            return 100.0;
        }).getResult();
    }

    @JavascriptInterface
    public final void next() {
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // Advances the receiver's own queue; null means no custom data goes with the
                // request.
                remoteMediaClient.queueNext(null);
            }
        });
    }

    /**
     * Returns "start" and "end" of the live window; when the receiver reports an end of 0, the
     * stream duration stands in as the end.
     */
    private static Map<String, Long> getLiveSeekableRange(RemoteMediaClient remoteMediaClient) {
        long approximateLiveSeekableRangeStart = remoteMediaClient.getApproximateLiveSeekableRangeStart();
        long approximateLiveSeekableRangeEnd = remoteMediaClient.getApproximateLiveSeekableRangeEnd();
        long rangeEnd = approximateLiveSeekableRangeEnd == 0L ? remoteMediaClient.getStreamDuration()
                : approximateLiveSeekableRangeEnd;
        Map<String, Long> range = new HashMap<>();
        range.put("start", approximateLiveSeekableRangeStart);
        range.put("end", rangeEnd);
        return range;
    }

    @JavascriptInterface
    public final long getPosition() {
        return new SyncHandlerTask<>(uiThread, () -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null) {
                // Values come from the receiver client in its own units and are compared and
                // returned unchanged.
                long approximateStreamPosition = remoteMediaClient.getApproximateStreamPosition();
                long streamDuration = remoteMediaClient.getStreamDuration();
                // Live streams with a wide seekable range report the position relative to its end
                if (remoteMediaClient.getApproximateLiveSeekableRangeStart() != 0L || streamDuration < 0L) {
                    Map<String, Long> liveSeekableRange = getLiveSeekableRange(remoteMediaClient);
                    long rangeEnd = liveSeekableRange.get("end").longValue();
                    // With start 1000 and end 600000 the window is wider than 120, so a position
                    // of 590000 is returned as -10000, its distance behind the end. A narrower
                    // window falls through to the raw position.
                    if (Math.abs(rangeEnd - liveSeekableRange.get("start").longValue()) > 120L) {
                        return approximateStreamPosition - rangeEnd;
                    }
                }
                return approximateStreamPosition;
            }
            // No session reads as position 0.
            return 0L;
        }).getResult();
    }

    @JavascriptInterface
    public final long getCurrentTime() {
        // Drops the sign from getPosition, so a live offset of -10000 reads as 10000.
        return Math.abs(getPosition());
    }

    @JavascriptInterface
    public final long getItems() {
        // Counts items in the receiver's media queue, or 0 without a session.
        return new SyncHandlerTask<>(uiThread, () -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            return remoteMediaClient != null ? remoteMediaClient.getMediaQueue().getItemCount() : 0;
        }).getResult();
    }

    @JavascriptInterface
    public final long getDuration() {
        // Runs computeDuration on the handler and blocks until it returns.
        return new SyncHandlerTask<>(uiThread, this::computeDuration).getResult();
    }

    // Live streams report a negative duration (the seekable range), or -1 for a narrow range
    private long computeDuration() {
        CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient;
        if (currentCastSession != null) {
            remoteMediaClient = currentCastSession.getRemoteMediaClient();
        } else {
            remoteMediaClient = null;
        }
        if (remoteMediaClient != null) {
            long streamDuration = remoteMediaClient.getStreamDuration();
            // A seekable range starting at 0 together with a non-negative duration marks ordinary
            // on-demand media, whose duration is returned as is.
            if (remoteMediaClient.getApproximateLiveSeekableRangeStart() == 0L && streamDuration >= 0L) {
                return streamDuration;
            }
            Map<String, Long> liveSeekableRange = getLiveSeekableRange(remoteMediaClient);
            // With start 1000 and end 600000 the length is 599000, returned as -599000; a length
            // of 120 or less gives -1.
            long rangeLength = liveSeekableRange.get("end").longValue() - liveSeekableRange.get("start").longValue();
            if (Math.abs(rangeLength) > 120L) {
                return -rangeLength;
            }
            return -1L;
        }
        // No session reads as duration 0.
        return 0L;
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        // The flag is cleared right away on the calling thread, while the range itself is computed
        // later on the handler, after the receiver has the media.
        if (seekRangePending) {
            uiThread.post(() -> {
                // Values are divided by 1000 for the event, so a duration of 600000 gives a range
                // from 0 to 600; the same value is passed as both the second and third arguments.
                SeekRange range = new SeekRange(0L, computeDuration() / 1000L, computeDuration() / 1000L);
                internalOnlyEventDispatcher.dispatchEvent(InternalEventType.SEEK_RANGE, new SeekRangeEvent(player, range));
            });
            seekRangePending = false;
        }
    }

    /**
     * Not a script method: the selected index is stored at once, and the receiver is updated later
     * on the handler.
     */
    public final void setCaptionIndex(int index) {
        trackSelector.selectedIndex = index;
        uiThread.post(() -> {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            Long trackId = null;
            RemoteMediaClient remoteMediaClient;
            if (currentCastSession != null) {
                remoteMediaClient = currentCastSession.getRemoteMediaClient();
            } else {
                remoteMediaClient = null;
            }
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                List<Long> activeTracks = new ArrayList<>();
                // Index 0, or an index with no mapped track id, leaves the list empty, so every
                // active track is switched off; index 2 mapped to id 7 sends [7].
                if (trackSelector.selectedIndex > 0 && trackSelector.trackIds.indexOfKey(trackSelector.selectedIndex) >= 0) {
                    trackId = trackSelector.trackIds.get(trackSelector.selectedIndex);
                }
                if (trackId != null) {
                    activeTracks.add(trackId);
                }
                long[] trackIds = new long[activeTracks.size()];
                for (int trackIndex = 0; trackIndex < activeTracks.size(); trackIndex++) {
                    trackIds[trackIndex] = activeTracks.get(trackIndex);
                }
                remoteMediaClient.setActiveMediaTracks(trackIds);
            }
        });
    }

    /**
     * Runs on the caller's thread rather than being posted, and tells the script only after the
     * receiver reports success, passing the same rate, so 1.5 yields
     * triggerPlaybackRateChanged(1.5).
     */
    public final void setPlaybackRate(float playbackRate) {
        CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient;
        if (currentCastSession != null) {
            remoteMediaClient = currentCastSession.getRemoteMediaClient();
        } else {
            remoteMediaClient = null;
        }
        if (remoteMediaClient != null) {
            remoteMediaClient.setPlaybackRate(playbackRate).addStatusListener(status -> {
                if (status.isSuccess()) {
                    jsExecutor.jsEvaluator.evaluateJs(
                            "playerInstance.plugins.casting.triggerPlaybackRateChanged(" + playbackRate + ");", true, true);
                }
            });
        }
    }

    @Override
    public final void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    /**
     * Starts from the item's user info parsed as a JSON object; a null value becomes the text
     * "null", which fails to parse and leaves an empty object.
     */
    private static JSONObject buildCustomData(PlaylistItem playlistItem) {
        JSONObject customData;
        try {
            customData = new JSONObject(String.valueOf(playlistItem.mUserInfo));
        } catch (JSONException exception) {
            customData = new JSONObject();
        }
        JSONArray drmSources = new JSONArray();
        MediaSourceJsonHelper sourceJsonHelper = new MediaSourceJsonHelper();
        // Only sources that carry DRM are serialized, and "sources" is written only when at least
        // one exists, replacing any key of that name from the user info.
        if (playlistItem.mSources != null) {
            for (MediaSource source : playlistItem.getSources()) {
                if (source.getDrm() != null) {
                    drmSources.put(sourceJsonHelper.toJson(source));
                }
            }
            if (drmSources.length() > 0) {
                try {
                    customData.put("sources", drmSources);
                } catch (JSONException exception) {}
            }
        }
        return customData;
    }

    /**
     * Not posted to the handler; reads the "index" that setCastMediaItem stored in the metadata of
     * the receiver's current item.
     */
    public final Integer getCurrentItemIndex() {
        CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient;
        if (currentCastSession != null) {
            remoteMediaClient = currentCastSession.getRemoteMediaClient();
        } else {
            remoteMediaClient = null;
        }
        if (remoteMediaClient != null) {
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();
            if (currentItem != null) {
                MediaInfo media = currentItem.getMedia();
                if (media != null) {
                    MediaMetadata metadata = media.getMetadata();
                    if (metadata != null) {
                        try {
                            // Any exception from reading the value is swallowed and falls through
                            // to 0, as do a missing session, item, media or metadata.
                            return metadata.getInt("index");
                        } catch (Exception exception) {}
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // Only IMA ad breaks pause the receiver; breaks from other clients leave it playing.
        if (adBreakStartEvent.getClient() == AdClient.IMA) {
            pause();
        }
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // The matching IMA break end resumes the receiver through the same posted play path.
        if (adBreakEndEvent.getClient() == AdClient.IMA) {
            play();
        }
    }

    /**
     * Scheduled by seek with a 100 ms delay on uiThread, so it runs on the handler thread.
     */
    final class SeekRunnable implements Runnable {
        private final double position;

        public SeekRunnable(double position) {
            this.position = position;
        }

        @Override
        public final void run() {
            CastSession currentCastSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient client = currentCastSession != null ? currentCastSession.getRemoteMediaClient() : null;
            // Without a media session the seek is dropped and no status listener is added.
            if (client != null && client.hasMediaSession()) {
                // Fractional seconds are kept: 12.9 s becomes 12900 ms.
                long positionMs = Math.round(position * 1000.0);
                // The unchanged resume state keeps the receiver's current play/pause state after
                // the seek instead of forcing play or pause.
                client.seek(new MediaSeekOptions.Builder().setPosition(positionMs)
                        .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED).build())
                        .addStatusListener(status -> {
                    // The seeking flag is lowered whether the seek succeeded or failed, so time
                    // updates resume either way; the script hears triggerSeeked only on success.
                    NativeCastProvider.this.timeTracker.isSeeking = false;
                    if (status.isSuccess()) {
                        NativeCastProvider.this.jsExecutor.jsEvaluator.evaluateJs(
                                "playerInstance.plugins.casting.triggerSeeked();", true, true);
                    }
                });
            }
        }
    }
}
