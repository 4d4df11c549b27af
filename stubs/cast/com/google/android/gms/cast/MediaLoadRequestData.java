/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private Boolean autoplay;
    private long currentTime;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public static class Builder {
        private final MediaLoadRequestData request = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            request.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            request.autoplay = autoplay;
            return this;
        }

        /**
         * The queue data is ignored in this stub, while the Cast SDK request keeps it and returns
         * it from getQueueData.
         */
        public Builder setQueueData(MediaQueueData queueData) {
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            request.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return request;
        }
    }
}
