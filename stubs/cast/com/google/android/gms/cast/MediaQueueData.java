/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.cast;

public class MediaQueueData {
    public static class Builder {
        public MediaQueueData build() {
            return new MediaQueueData();
        }
    }
}
