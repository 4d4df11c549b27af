/*
 * Player states; CastPluginJsExecutor sends each one's lowercased name to the casting plugin.
 */
package com.jwplayer.pub.api;

public enum PlayerState {
    IDLE, PLAYING, PAUSED
}
