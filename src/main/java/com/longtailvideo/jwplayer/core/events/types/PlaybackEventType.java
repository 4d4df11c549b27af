/*
 * Event types for play and first frame. Each casts the listener to the matching VideoPlayerEvents
 * interface and the event to its class, so a mismatch throws ClassCastException.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

public enum PlaybackEventType implements EventType {
    PLAY {
        @Override
        public void handOver(Object listener, Object event) {
            ((VideoPlayerEvents.OnPlayListener) listener).onPlay((PlayEvent) event);
        }
    },
    FIRST_FRAME {
        @Override
        public void handOver(Object listener, Object event) {
            ((VideoPlayerEvents.OnFirstFrameListener) listener).onFirstFrame((FirstFrameEvent) event);
        }
    }
}
