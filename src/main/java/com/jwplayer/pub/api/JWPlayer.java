package com.jwplayer.pub.api;

/**
 * The player, handed in by the SDK's caller.
 */
public interface JWPlayer {
    interface PlayerInitializationListener {
        void onPlayerInitialized(JWPlayer player);
    }
}
