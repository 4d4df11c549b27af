/*
 * Implemented by objects added under ON_DESTROY; called each time the observed Activity is
 * destroyed.
 */
package com.jwplayer.lifecycle;

public interface OnDestroyObserver {
  void onDestroy();
}
