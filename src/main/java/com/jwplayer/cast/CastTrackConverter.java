package com.jwplayer.cast;

import com.google.android.gms.cast.MediaTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a text track for the receiver of each caption track of a playlist item.
 */
public class CastTrackConverter {
    /**
     * Ids run from 1 in caption order, e.g. two captions give ids 1 and 2. A null label is passed
     * on as the track name.
     */
    public List<MediaTrack> getMediaTracks(PlaylistItem item) {
        List<MediaTrack> mediaTracks = new ArrayList<>();
        for (Caption caption : item.getTracks()) {
            mediaTracks.add(new MediaTrack.Builder(mediaTracks.size() + 1, MediaTrack.TYPE_TEXT)
                    .setName(caption.getLabel()).setContentId(caption.getFile()).build());
        }
        return mediaTracks;
    }
}
