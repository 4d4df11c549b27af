/*
 * Keeps listeners per event type and hands each dispatched event to them, in the order added,
 * through the type's handOver.
 */
package com.longtailvideo.jwplayer.core.events.dispatchers;

import com.longtailvideo.jwplayer.core.events.types.EventType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher<T extends EventType> {
    /**
     * The concurrent map and copy-on-write lists let listeners be added or removed during a
     * dispatch, which keeps iterating the list as it was when it began.
     */
    private final Map<T, List<Object>> listeners = new ConcurrentHashMap<>();

    public void addListener(T type, Object listener) {
        // A listener added twice is called twice.
        listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(T type, Object listener) {
        listeners.getOrDefault(type, Collections.emptyList()).remove(listener);
    }

    public void dispatchEvent(T type, Object event) {
        for (Object listener : listeners.getOrDefault(type, Collections.emptyList())) {
            type.handOver(listener, event);
        }
    }
}
