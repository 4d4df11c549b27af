/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An in-memory receiver: it keeps the loaded media and its status, and tells its callbacks and
 * progress listeners when they change. Times are in milliseconds.
 */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private MediaLoadRequestData loadRequest;
    private boolean playing;
    private boolean mute;
    private double streamVolume = 1.0;
    private long[] activeTrackIds = new long[0];
    private double playbackRate = 1.0;
    private long streamPosition;
    private long streamDuration;
    private long liveSeekableRangeStart;
    private long liveSeekableRangeEnd;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * The interval is ignored: listeners hear only of the device's setter calls, where the Cast
     * SDK calls them repeatedly at that interval during playback.
     */
    public void addProgressListener(ProgressListener listener, long updateIntervalMs) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public PendingResult load(MediaLoadRequestData request) {
        loadRequest = request;
        playing = Boolean.TRUE.equals(request.getAutoplay());
        activeTrackIds = new long[0];
        streamPosition = request.getCurrentTime();
        return statusChanged();
    }

    public boolean hasMediaSession() {
        return loadRequest != null;
    }

    public MediaStatus getMediaStatus() {
        if (!hasMediaSession()) {
            return null;
        }
        int playerState = playing ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        return new MediaStatus(playerState, mute, streamVolume, activeTrackIds, playbackRate);
    }

    public MediaInfo getMediaInfo() {
        return hasMediaSession() ? loadRequest.getMediaInfo() : null;
    }

    public MediaQueueItem getCurrentItem() {
        return hasMediaSession() ? new MediaQueueItem(loadRequest.getMediaInfo()) : null;
    }

    /** The queue holds the one item loaded. */
    public MediaQueue getMediaQueue() {
        return new MediaQueue(hasMediaSession() ? 1 : 0);
    }

    public void play() {
        playing = true;
        statusChanged();
    }

    public void pause() {
        playing = false;
        statusChanged();
    }

    public void stop() {
        loadRequest = null;
        statusChanged();
    }

    /** Next runs off the end of a queue of one item, which ends the media session. */
    public void queueNext(JSONObject customData) {
        stop();
    }

    public void setStreamMute(boolean mute) {
        this.mute = mute;
        statusChanged();
    }

    public void setStreamVolume(double streamVolume) {
        this.streamVolume = streamVolume;
        statusChanged();
    }

    public void setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds;
        statusChanged();
    }

    public PendingResult setPlaybackRate(double playbackRate) {
        if (hasMediaSession()) {
            this.playbackRate = playbackRate;
        }
        return statusChanged();
    }

    public PendingResult seek(MediaSeekOptions options) {
        if (hasMediaSession()) {
            setStreamPosition(options.getPosition());
            if (options.getResumeState() != MediaSeekOptions.RESUME_STATE_UNCHANGED) {
                playing = options.getResumeState() == MediaSeekOptions.RESUME_STATE_PLAY;
            }
        }
        return statusChanged();
    }

    /**
     * This gives the last position set, where the Cast SDK estimates the position from the last
     * status and the time that has passed since.
     */
    public long getApproximateStreamPosition() {
        return streamPosition;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public long getApproximateLiveSeekableRangeStart() {
        return liveSeekableRangeStart;
    }

    public long getApproximateLiveSeekableRangeEnd() {
        return liveSeekableRangeEnd;
    }

    /** The device's part: where the receiver's media now plays. */
    public void setStreamPosition(long streamPosition) {
        this.streamPosition = streamPosition;
        progressChanged();
    }

    /** The device's part: the duration the receiver's media reports, negative for live. */
    public void setStreamDuration(long streamDuration) {
        this.streamDuration = streamDuration;
        progressChanged();
    }

    /** The device's part: the seekable range of live media. */
    public void setLiveSeekableRange(long start, long end) {
        liveSeekableRangeStart = start;
        liveSeekableRangeEnd = end;
        progressChanged();
    }

    private void progressChanged() {
        for (ProgressListener listener : progressListeners) {
            listener.onProgressUpdated(streamPosition, streamDuration);
        }
    }

    /**
     * Callbacks run at once, inside the call that made the change, where the Cast SDK runs them
     * later, once the receiver reports its status.
     */
    private PendingResult statusChanged() {
        for (Callback callback : callbacks) {
            callback.onStatusUpdated();
        }
        return new PendingResult(new Status(hasMediaSession()));
    }

    public interface Callback {
        void onStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }
}
