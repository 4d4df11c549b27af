/*
 * Listener interfaces for play, first frame, playlist item and time events. The event type enums
 * cast each registered listener to one of these, so it must implement the one for the type it was
 * added under.
 */
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;

public interface VideoPlayerEvents {
    interface OnPlayListener {
        void onPlay(PlayEvent playEvent);
    }

    interface OnFirstFrameListener {
        void onFirstFrame(FirstFrameEvent firstFrameEvent);
    }

    interface OnPlaylistItemListener {
        void onPlaylistItem(PlaylistItemEvent playlistItemEvent);
    }

    interface OnTimeListener {
        void onTime(TimeEvent timeEvent);
    }
}
