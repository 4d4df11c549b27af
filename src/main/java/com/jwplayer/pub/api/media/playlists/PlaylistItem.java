/*
 * Playlist item whose public fields PlaylistItemJsonHelper fills directly; scalar getters return
 * them as stored, null included.
 */
package com.jwplayer.pub.api.media.playlists;

import com.jwplayer.pub.api.media.captions.Caption;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItem {
    public String mFile;
    public String mTitle;
    public String mDescription;
    public String mImage;
    public List<MediaSource> mSources;
    public List<Caption> mTracks;
    public JSONObject mUserInfo;

    public String getFile() {
        return mFile;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImage() {
        return mImage;
    }

    /**
     * A null list yields a new empty list on each call, so adding to that result leaves the item
     * unchanged.
     */
    public List<MediaSource> getSources() {
        return mSources != null ? mSources : new ArrayList<>();
    }

    public List<Caption> getTracks() {
        return mTracks != null ? mTracks : new ArrayList<>();
    }
}
