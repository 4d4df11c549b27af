package com.longtailvideo.jwplayer.core.events.types;

/**
 * An event type hands its events to listeners of the interface it names.
 */
public interface EventType {
    /**
     * Both casts happen here, so a mismatch surfaces at dispatch, not at registration.
     */
    void handOver(Object listener, Object event);
}
