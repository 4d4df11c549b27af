/*
 * Implemented by objects added under ON_RESUME; called each time the observed Activity resumes.
 */
package com.jwplayer.lifecycle;

public interface OnResumeObserver {
  void onResume();
}
