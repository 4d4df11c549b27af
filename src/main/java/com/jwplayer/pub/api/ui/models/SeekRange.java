/*
 * Immutable start, end and duration of the range a seek may target, stored exactly as given.
 */
package com.jwplayer.pub.api.ui.models;

public final class SeekRange {
    private final long start;
    private final long end;
    private final long duration;

    public SeekRange(long start, long end, long duration) {
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        return duration;
    }

    public long getStart() {
        return start;
    }
}
