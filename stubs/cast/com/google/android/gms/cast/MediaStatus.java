/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    private final int playerState;
    private final boolean mute;
    private final double streamVolume;
    private final long[] activeTrackIds;
    private final double playbackRate;

    public MediaStatus(int playerState, boolean mute, double streamVolume, long[] activeTrackIds, double playbackRate) {
        this.playerState = playerState;
        this.mute = mute;
        this.streamVolume = streamVolume;
        this.activeTrackIds = activeTrackIds;
        this.playbackRate = playbackRate;
    }

    public int getPlayerState() {
        return playerState;
    }

    public boolean isMute() {
        return mute;
    }

    public double getStreamVolume() {
        return streamVolume;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }
}
