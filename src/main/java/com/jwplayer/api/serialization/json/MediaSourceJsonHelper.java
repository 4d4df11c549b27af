/*
 * Converts a media source to and from a JSON object with file, default and drm keys.
 */
package com.jwplayer.api.serialization.json;

import com.jwplayer.pub.api.media.playlists.MediaSource;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaSourceJsonHelper {
    public MediaSource parseJson(JSONObject json) {
        // A missing file or drm gives null; a missing default gives false.
        return new MediaSource(json.optString("file", null), json.optBoolean("default"), json.optJSONObject("drm"));
    }

    public JSONObject toJson(MediaSource source) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a null file or drm is left out rather than written.
            json.putOpt("file", source.getFile()).put("default", source.getDefault()).putOpt("drm", source.getDrm());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return json;
    }
}
