/*
 * Why an ad paused; its constant name becomes the reason field of ad descriptions.
 */
package com.jwplayer.pub.api;

public enum PauseReason {
    EXTERNAL, CLICK_THROUGH
}
