package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

/**
 * The web player's page, handed in by the SDK's caller.
 */
public interface WebPlayer {
  void pause(PauseReason reason);

  void onContentReady();

  void setCueMarkers(List<CueMarker> cueMarkers);
}
