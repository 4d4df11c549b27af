/*
 * Immutable marker whose begin, end, text and type are all kept as the strings given;
 * WebPlayer.setCueMarkers takes a list of them.
 */
package com.jwplayer.pub.api.media.markers;

public final class CueMarker {
    private final String begin;
    private final String end;
    private final String text;
    private final String type;

    public CueMarker(String begin, String end, String text, String type) {
        this.begin = begin;
        this.end = end;
        this.text = text;
        this.type = type;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
