/*
 * Carries no data; its dispatch alone is the signal for playlist item listeners.
 */
package com.jwplayer.pub.api.events;

public final class PlaylistItemEvent {
}
