/*
 * An empty type whose instances CastTimeTracker's constructor accepts.
 */
package com.jwplayer.cast;

final class CastProgressListener {
}
