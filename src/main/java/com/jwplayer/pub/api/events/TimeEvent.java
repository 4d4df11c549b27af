/*
 * Immutable playback position; CastTimeTracker fills it in seconds.
 */
package com.jwplayer.pub.api.events;

public final class TimeEvent {
    private final double position;

    public TimeEvent(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
