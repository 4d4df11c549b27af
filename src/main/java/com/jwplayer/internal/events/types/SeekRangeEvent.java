/*
 * Carries one SeekRange to seek-range listeners, which read it through getSeekRange.
 */
package com.jwplayer.internal.events.types;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.ui.models.SeekRange;

public final class SeekRangeEvent {
    private final SeekRange seekRange;

    public SeekRangeEvent(JWPlayer player, SeekRange seekRange) {
        this.seekRange = seekRange;
    }

    public SeekRange getSeekRange() {
        return seekRange;
    }
}
