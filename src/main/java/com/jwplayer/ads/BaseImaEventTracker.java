/*
 * Formats IMA ad events as JSON description strings and passes each to the matching
 * AdsEventHandler method. Every description carries client and tag. Events tied to an ad add the
 * adposition a subclass derives from the ad's pod info, and the others add their own extras such
 * as a reason, times or an error message.
 */
package com.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.PlayReason;
import com.longtailvideo.jwplayer.ads.AdsEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands IMA ad events to the ads event handler as JSON descriptions.
 */
public abstract class BaseImaEventTracker {
  protected final AdsEventHandler adsEventHandler;
  /**
   * adTag and adClient start null, and JSONObject.put with a null value removes the key, so until
   * they are set descriptions lack those fields.
   */
  protected String adTag;
  protected String adClient;
  protected VideoProgressUpdate contentProgress;

  protected BaseImaEventTracker(AdsEventHandler adsEventHandler) {
    this.adsEventHandler = adsEventHandler;
  }

  public abstract String getAdPosition(AdPodInfo adPodInfo);

  /**
   * Extras go in last, so an extra named client, tag or adposition overwrites that field; on a
   * JSONException the trace is printed and the fields written so far are still returned.
   */
  public String getAdDescription(Ad ad, Map<String, String> extras) {
    JSONObject description = new JSONObject();
    try {
      description.put("client", this.adClient).put("tag", this.adTag);
      if (ad != null) {
        description.put("adposition", this.getAdPosition(ad.getAdPodInfo()));
      }
      if (extras != null) {
        for (Map.Entry<String, String> extra : extras.entrySet()) {
          description.put(extra.getKey(), extra.getValue());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return description.toString();
  }

  public void onAdImpression(Ad ad) {
    this.adsEventHandler.onAdImpression(this.getAdDescription(ad, null));
  }

  public void onAdPlay(Ad ad, PlayReason playReason) {
    this.adsEventHandler.onAdPlay(this.getAdDescription(ad, Collections.singletonMap("reason", playReason.name())));
  }

  public void onAdPause(Ad ad, PauseReason pauseReason) {
    this.adsEventHandler.onAdPause(this.getAdDescription(ad, Collections.singletonMap("reason", pauseReason.name())));
  }

  public void onAdProgress(double currentTime, double duration) {
    Map<String, String> time = new HashMap<>();
    // Values go in as String.valueOf text, so 3 becomes "3.0"; no ad is passed, so there is no
    // adposition.
    time.put("position", String.valueOf(currentTime));
    time.put("duration", String.valueOf(duration));
    this.adsEventHandler.onAdTime(this.getAdDescription(null, time));
  }

  public void onAdError(AdErrorEvent adErrorEvent) {
    String message = adErrorEvent.getError().getMessage();
    this.adsEventHandler.onAdError(this.getAdDescription(null, Collections.singletonMap("message", message)));
  }
}
