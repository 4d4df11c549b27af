/*
 * Immutable event for the start of an ad break, naming the ad client that runs it.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.ads.AdClient;

public final class AdBreakStartEvent {
    private final AdClient client;

    public AdBreakStartEvent(AdClient client) {
        this.client = client;
    }

    public AdClient getClient() {
        return client;
    }
}
