/*
 * Parses one playlist item's JSON text into a PlaylistItem: text fields, sources through
 * MediaSourceJsonHelper, and caption tracks.
 */
package com.jwplayer.api.serialization.json;

import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the playlist item JSON that the web player's page sends.
 */
public final class PlaylistItemJsonHelper {
    public PlaylistItem parseJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        JSONObject object = new JSONObject(json);
        PlaylistItem item = new PlaylistItem();
        item.mFile = object.optString("file", null);
        item.mTitle = object.optString("title", null);
        item.mDescription = object.optString("description", null);
        item.mImage = object.optString("image", null);
        item.mUserInfo = object.optJSONObject("userInfo");
        JSONArray sources = object.optJSONArray("sources");
        // Without a sources array mSources stays null, which getSources turns into an empty list.
        if (sources != null) {
            MediaSourceJsonHelper sourceJsonHelper = new MediaSourceJsonHelper();
            item.mSources = new ArrayList<>();
            for (int i = 0; i < sources.length(); i++) {
                item.mSources.add(sourceJsonHelper.parseJson(sources.getJSONObject(i)));
            }
        }
        JSONArray tracks = object.optJSONArray("tracks");
        if (tracks != null) {
            item.mTracks = new ArrayList<>();
            for (int i = 0; i < tracks.length(); i++) {
                // getJSONObject throws if an entry is not an object, so one bad entry aborts the
                // whole parse.
                JSONObject track = tracks.getJSONObject(i);
                // A track with no kind counts as captions; any kind but captions or subtitles is
                // skipped, so mTracks can be empty yet non-null.
                String kind = track.optString("kind", "captions");
                if (kind.equals("captions") || kind.equals("subtitles")) {
                    // A track without file makes getString throw, while a missing label becomes
                    // null.
                    item.mTracks.add(new Caption(track.getString("file"), track.optString("label", null)));
                }
            }
        }
        return item;
    }
}
