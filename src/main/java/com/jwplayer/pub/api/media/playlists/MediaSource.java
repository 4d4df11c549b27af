/*
 * One playable source of an item: its file, whether it is the default, and a DRM JSON object,
 * which is null when the JSON had none.
 */
package com.jwplayer.pub.api.media.playlists;

import org.json.JSONObject;

public class MediaSource {
    private final String file;
    private final boolean isDefault;
    private final JSONObject drm;

    public MediaSource(String file, boolean isDefault, JSONObject drm) {
        this.file = file;
        this.isDefault = isDefault;
        this.drm = drm;
    }

    public String getFile() {
        return file;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public JSONObject getDrm() {
        return drm;
    }
}
