/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad container and overlays are only stored, and no ad interface is drawn into them, unlike in
 * IMA.
 */
public class StreamDisplayContainer {
  private final List<View> videoControlsOverlays = new ArrayList<>();
  private VideoStreamPlayer videoStreamPlayer;
  private ViewGroup adContainer;

  public VideoStreamPlayer getVideoStreamPlayer() {
    return videoStreamPlayer;
  }

  public void setVideoStreamPlayer(VideoStreamPlayer videoStreamPlayer) {
    this.videoStreamPlayer = videoStreamPlayer;
  }

  public void setAdContainer(ViewGroup adContainer) {
    this.adContainer = adContainer;
  }

  public void registerVideoControlsOverlay(View overlay) {
    videoControlsOverlays.add(overlay);
  }
}
