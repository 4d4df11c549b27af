/*
 * Listener interfaces for ad break start and end, to which AdvertisingEventType casts each
 * registered listener when dispatching.
 */
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;

public interface AdvertisingEvents {
    interface OnAdBreakStartListener {
        void onAdBreakStart(AdBreakStartEvent adBreakStartEvent);
    }

    interface OnAdBreakEndListener {
        void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent);
    }
}
