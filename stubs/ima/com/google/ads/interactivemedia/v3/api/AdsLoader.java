/*
 * Stand-in for the IMA DAI SDK, an ad service that is not served here: see README.md.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** With no ad server to ask, every stream request ends in an ad error. */
public class AdsLoader {
  private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
  private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.add(listener);
  }

  public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.remove(listener);
  }

  public void addAdsLoadedListener(AdsLoadedListener listener) {
    loadedListeners.add(listener);
  }

  public void removeAdsLoadedListener(AdsLoadedListener listener) {
    loadedListeners.remove(listener);
  }

  public void requestStream(StreamRequest streamRequest) {
    AdError error = new AdError("No ad server answers stream requests in this build");
    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
      // Listeners hear the error before requestStream returns, while IMA reports asynchronously.
      listener.onAdError(() -> error);
    }
  }

  public void contentComplete() {
  }

  public void release() {
    errorListeners.clear();
    loadedListeners.clear();
  }

  public interface AdsLoadedListener {
    void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
  }
}
