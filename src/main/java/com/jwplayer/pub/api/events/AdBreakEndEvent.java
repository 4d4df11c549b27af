/*
 * Immutable event for the end of an ad break, naming the ad client that ran it.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.ads.AdClient;

public final class AdBreakEndEvent {
    private final AdClient client;

    public AdBreakEndEvent(AdClient client) {
        this.client = client;
    }

    public AdClient getClient() {
        return client;
    }
}
