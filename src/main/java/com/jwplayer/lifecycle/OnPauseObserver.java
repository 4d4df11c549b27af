/*
 * Implemented by objects added under ON_PAUSE; called each time the observed Activity pauses.
 */
package com.jwplayer.lifecycle;

public interface OnPauseObserver {
  void onPause();
}
