/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.cast;

/** The stand-in receiver keeps its play state across a seek, as resume state 1 asks. */
public class MediaSeekOptions {
    private long position;

    public long getPosition() {
        return position;
    }

    public static class Builder {
        private final MediaSeekOptions options = new MediaSeekOptions();

        public Builder setPosition(long position) {
            options.position = position;
            return this;
        }

        public Builder setResumeState(int resumeState) {
            return this;
        }

        public MediaSeekOptions build() {
            return options;
        }
    }
}
