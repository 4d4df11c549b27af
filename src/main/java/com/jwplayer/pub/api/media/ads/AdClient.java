/*
 * The ad client an ad break ran under, as carried by ad break events.
 */
package com.jwplayer.pub.api.media.ads;

public enum AdClient {
    IMA, IMA_DAI
}
