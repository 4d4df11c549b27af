/*
 * Immutable caption track: its file and a display label, which is null when the JSON gave none.
 */
package com.jwplayer.pub.api.media.captions;

public class Caption {
    private final String file;
    private final String label;

    public Caption(String file, String label) {
        this.file = file;
        this.label = label;
    }

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }
}
