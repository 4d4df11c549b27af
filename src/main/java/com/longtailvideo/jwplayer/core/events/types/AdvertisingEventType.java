/*
 * Event types for ad break start and end. Each hands its event to the matching AdvertisingEvents
 * listener, so a listener or event of the wrong class fails with ClassCastException at dispatch.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;

public enum AdvertisingEventType implements EventType {
    AD_BREAK_START {
        @Override
        public void handOver(Object listener, Object event) {
            ((AdvertisingEvents.OnAdBreakStartListener) listener).onAdBreakStart((AdBreakStartEvent) event);
        }
    },
    AD_BREAK_END {
        @Override
        public void handOver(Object listener, Object event) {
            ((AdvertisingEvents.OnAdBreakEndListener) listener).onAdBreakEnd((AdBreakEndEvent) event);
        }
    }
}
