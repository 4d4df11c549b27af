/*
 * Its single TIME type hands each TimeEvent to a VideoPlayerEvents.OnTimeListener, casting both.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

public enum SeekEventType implements EventType {
    TIME {
        @Override
        public void handOver(Object listener, Object event) {
            ((VideoPlayerEvents.OnTimeListener) listener).onTime((TimeEvent) event);
        }
    }
}
