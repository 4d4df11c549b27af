/*
 * Holds one mutable playWhenReady flag, shared by whoever holds the instance.
 */
package com.longtailvideo.jwplayer.core;

public final class CastPlayWhenReadyHelper {
    public boolean playWhenReady;
}
