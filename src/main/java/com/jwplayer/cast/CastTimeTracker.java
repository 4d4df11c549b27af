/*
 * Subscribes to a remote media client as it is built. Progress ticks become TimeEvents on both
 * time dispatchers unless a seek is under way. Each status change is mapped to idle, playing or
 * paused and sent to the web player's casting plugin.
 */
package com.jwplayer.cast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.TimeEvent;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;

/**
 * Turns the receiver's progress into time events and its status into the web player's state.
 */
final class CastTimeTracker implements RemoteMediaClient.Callback, RemoteMediaClient.ProgressListener {
    final RemoteMediaClient remoteMediaClient;
    /**
     * Volatile so that a write from another thread reaches the progress callback; while true,
     * ticks are dropped instead of reporting positions mid-seek.
     */
    volatile boolean isSeeking;
    private final CastPluginJsExecutor jsExecutor;
    private final EventDispatcher<TimeEventType> internalTimeEventDispatcher;
    private final EventDispatcher<TimeEventType> externalTimeEventDispatcher;

    CastTimeTracker(CastContext castContext, RemoteMediaClient remoteMediaClient, CastPluginJsExecutor jsExecutor,
            EventDispatcher<TimeEventType> internalTimeEventDispatcher,
            EventDispatcher<TimeEventType> externalTimeEventDispatcher,
            CastProgressListener progressListener, JWPlayer player) {
        this.remoteMediaClient = remoteMediaClient;
        this.jsExecutor = jsExecutor;
        this.internalTimeEventDispatcher = internalTimeEventDispatcher;
        this.externalTimeEventDispatcher = externalTimeEventDispatcher;
        remoteMediaClient.registerCallback(this);
        // Asks for progress updates every 1000 ms; both registrations follow the field
        // assignments, so an early callback finds them set.
        remoteMediaClient.addProgressListener(this, 1000L);
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        if (!isSeeking) {
            // Milliseconds become seconds, so 12500 gives 12.5; one event object goes to the
            // internal dispatcher first, then to the external one.
            TimeEvent timeEvent = new TimeEvent(progressMs / 1000.0);
            internalTimeEventDispatcher.dispatchEvent(TimeEventType.TIME, timeEvent);
            externalTimeEventDispatcher.dispatchEvent(TimeEventType.TIME, timeEvent);
        }
    }

    @Override
    public void onStatusUpdated() {
        MediaStatus status = remoteMediaClient.getMediaStatus();
        // A null status maps to idle; every other state that is not playing, buffering included,
        // is reported as paused.
        if (status == null) {
            jsExecutor.updatePlayerState(PlayerState.IDLE);
        } else if (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            jsExecutor.updatePlayerState(PlayerState.PLAYING);
        } else {
            jsExecutor.updatePlayerState(PlayerState.PAUSED);
        }
    }
}
