/*
 * Stand-in for the Google Cast SDK, a receiver device that is not here: see README.md.
 */
package com.google.android.gms.cast.framework;

public class SessionManager {
    private CastSession currentCastSession;

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    /** The device picker's part: connects a new receiver and makes its session the current one. */
    public CastSession connect() {
        currentCastSession = new CastSession();
        return currentCastSession;
    }
}
