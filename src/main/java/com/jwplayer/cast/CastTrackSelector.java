/*
 * Rebuilds the web captions menu from the receiver's tracks: entry 0 is Off, each text track takes
 * the next index, and trackIds maps that index back to the receiver's track id.
 */
package com.jwplayer.cast;

import android.util.SparseArray;

import com.google.android.gms.cast.MediaTrack;
import com.jwplayer.pub.api.JWPlayer;
import com.longtailvideo.jwplayer.core.captions.CaptionsWebTrigger;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbers the receiver's text tracks from 1 for the web player's captions menu; 0 is off.
 */
final class CastTrackSelector {
    int selectedIndex;
    final SparseArray<Long> trackIds = new SparseArray<>();
    private final CaptionsWebTrigger captionsWebTrigger;

    CastTrackSelector(NativeCastProvider provider, CastTrackConverter converter, CaptionsWebTrigger captionsWebTrigger) {
        this.captionsWebTrigger = captionsWebTrigger;
    }

    void updateTracks(JWPlayer player, List<MediaTrack> mediaTracks, long[] activeTrackIds) {
        List<String> captionNames = new ArrayList<>();
        captionNames.add("Off");
        // Map and selection are reset, so each call reflects only the tracks passed in.
        trackIds.clear();
        selectedIndex = 0;
        for (MediaTrack track : mediaTracks) {
            if (track.getType() != MediaTrack.TYPE_TEXT) {
                continue;
            }
            int index = captionNames.size();
            trackIds.put(index, track.getId());
            // If several text tracks are active, the last in list order wins, and with none the
            // selection stays 0; text tracks with ids 7 and 9 and active [9] give Off, 7's name,
            // 9's name and index 2.
            for (long activeTrackId : activeTrackIds) {
                if (activeTrackId == track.getId()) {
                    selectedIndex = index;
                }
            }
            captionNames.add(track.getName());
        }
        captionsWebTrigger.setCaptionsList(captionNames, selectedIndex);
    }
}
