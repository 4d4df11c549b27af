/*
 * The position of an ad relative to the content.
 */
package com.jwplayer.pub.api.media.ads;

public enum AdPosition {
    PRE, MID, POST
}
