/*
 * Why an ad played; its constant name becomes the reason field of ad descriptions.
 */
package com.jwplayer.pub.api;

public enum PlayReason {
    EXTERNAL, CLICK_THROUGH
}
