/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

/** What the stream is asked for; the stand-in has no ad server to read it. */
public interface StreamRequest {
}
