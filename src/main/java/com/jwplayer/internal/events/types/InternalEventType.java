/*
 * Defines the seek range event type, which hands a SeekRangeEvent to an OnSeekRangeListener; a
 * listener of any other type fails with ClassCastException.
 */
package com.jwplayer.internal.events.types;

import com.longtailvideo.jwplayer.core.events.types.EventType;

public enum InternalEventType implements EventType {
    SEEK_RANGE {
        @Override
        public void handOver(Object listener, Object event) {
            ((OnSeekRangeListener) listener).onSeekRange((SeekRangeEvent) event);
        }
    };

    public interface OnSeekRangeListener {
        void onSeekRange(SeekRangeEvent seekRangeEvent);
    }
}
