/*
 * Turns IMA DAI ad events into calls on the player's ads event handler, using helpers from
 * BaseImaEventTracker. handleEvent stores content progress and then maps each event type to a
 * handler call. Two flags carry state between calls: a click marks the next pause and resume as
 * click-through, and reportProgress suppresses progress while paused. The controller also sets
 * reportProgress directly when the app pauses or resumes during an ad break.
 */
package com.jwplayer.ads.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.ads.BaseImaEventTracker;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.PlayReason;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.ads.AdsEventHandler;

import java.util.Locale;
import java.util.Map;

public final class ImaDaiEventTracker extends BaseImaEventTracker {
  private final String positionKey = "adposition";
  /**
   * Package-visible so the controller can switch progress reporting around app pause and resume.
   */
  boolean reportProgress = true;
  /**
   * Set on CLICKED, read by PAUSED, and cleared only by the next RESUMED, so a pause and resume
   * after a click both report CLICK_THROUGH.
   */
  private boolean clickThroughPending = false;

  public ImaDaiEventTracker(AdsEventHandler adsEventHandler) {
    super(adsEventHandler);
    this.adTag = "";
  }

  public final void handleEvent(AdEvent adEvent, VideoProgressUpdate videoProgressUpdate, StreamManager streamManager, Map<String, String> extras) {
    AdEvent.AdEventType adEventType = adEvent.getType();

    Ad ad = adEvent.getAd();
    // Stored before the switch because getAdPosition reads the content duration from it.
    this.contentProgress = videoProgressUpdate;

    switch (adEventType) {
      case AD_PROGRESS:
        if (this.reportProgress) {
          // Progress comes from the stream manager rather than the event, so a stream manager must
          // be given whenever reporting is on.
          AdProgressInfo adProgressInfo = streamManager.getAdProgressInfo();
          this.onAdProgress(adProgressInfo.getCurrentTime(), adProgressInfo.getDuration());
        }
        break;
      case COMPLETED:
        this.adsEventHandler.onAdComplete(this.getAdDescription(ad, null));
        break;
      case CLICKED:
        this.clickThroughPending = true;
        this.adsEventHandler.onAdClick(this.getAdDescription(ad, null));
        break;
      case SKIPPED:
        this.adsEventHandler.onAdSkipped(this.getAdDescription(ad, null));
        break;
      case STARTED:
        this.onAdImpression(ad);
        this.onAdPlay(ad, PlayReason.EXTERNAL);
        break;
      case PAUSED:
        PauseReason pauseReason = PauseReason.EXTERNAL;
        if (this.clickThroughPending) {
          pauseReason = PauseReason.CLICK_THROUGH;
        }
        // Progress stops here and restarts in RESUMED, whether the pause came from the SDK or from
        // the controller.
        this.reportProgress = false;
        this.onAdPause(ad, pauseReason);
        break;
      case RESUMED:
        this.reportProgress = true;
        PlayReason playReason = PlayReason.EXTERNAL;
        if (this.clickThroughPending) {
          playReason = PlayReason.CLICK_THROUGH;
          this.clickThroughPending = false;
        }
        this.onAdPlay(ad, playReason);
        break;
      case AD_BREAK_STARTED:
        this.adsEventHandler.onAdBreakStart(this.getAdDescription(ad, extras));
        break;
      case AD_BREAK_ENDED:
        this.adsEventHandler.onAdBreakEnd(this.getAdDescription(ad, extras));
        break;
    }
  }

  @Override
  public final String getAdDescription(Ad ad, Map<String, String> extras) {
    // The client name is set on every call, before the base class builds the description.
    this.adClient = "IMA_DAI";
    return super.getAdDescription(ad, extras);
  }

  @Override
  public final String getAdPosition(AdPodInfo adPodInfo) {
    // An offset of 0 gives "pre", and an offset of -1, or one whose break would reach the content
    // end, gives "post". For example, with 600 s of content, an offset of 570 and a maximum
    // duration of 30 give 600 >= 600, so "post", while an offset of 120 gives "mid".
    double adTime = adPodInfo.getTimeOffset();
    if (adTime == 0.0d) {
      return AdPosition.PRE.toString().toLowerCase(Locale.US);
    }
    final boolean shouldBePost = (adTime + adPodInfo.getMaxDuration() >= this.contentProgress.getDuration() || adTime == -1.0);
    if (shouldBePost) {
      return AdPosition.POST.toString().toLowerCase(Locale.US);
    } else {
      return AdPosition.MID.toString().toLowerCase(Locale.US);
    }
  }
}
