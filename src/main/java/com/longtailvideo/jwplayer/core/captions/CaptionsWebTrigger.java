package com.longtailvideo.jwplayer.core.captions;

import java.util.List;

/**
 * The web player's captions menu, handed in by the SDK's caller.
 */
public interface CaptionsWebTrigger {
    /**
     * selectedIndex indexes captionNames; CastTrackSelector puts Off at 0.
     */
    void setCaptionsList(List<String> captionNames, int selectedIndex);
}
