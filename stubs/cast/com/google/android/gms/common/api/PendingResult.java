/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.common.api;

/** The stand-in receiver answers at once, so a result is complete when it is made. */
public class PendingResult {
    private final Status status;

    public PendingResult(Status status) {
        this.status = status;
    }

    public void addStatusListener(StatusListener listener) {
        listener.onComplete(status);
    }

    public interface StatusListener {
        void onComplete(Status status);
    }
}
