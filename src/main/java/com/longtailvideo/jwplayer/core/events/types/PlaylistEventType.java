/*
 * The single PLAYLIST_ITEM type hands each PlaylistItemEvent to a
 * VideoPlayerEvents.OnPlaylistItemListener, casting both.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

public enum PlaylistEventType implements EventType {
    PLAYLIST_ITEM {
        @Override
        public void handOver(Object listener, Object event) {
            ((VideoPlayerEvents.OnPlaylistItemListener) listener).onPlaylistItem((PlaylistItemEvent) event);
        }
    }
}
