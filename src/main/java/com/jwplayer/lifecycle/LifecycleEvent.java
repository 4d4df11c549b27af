/*
 * Names the three forwarded Activity lifecycle events. Each calls its own observer interface's
 * method without event data, so an observer added under an event must implement that event's
 * interface.
 */
package com.jwplayer.lifecycle;

import com.longtailvideo.jwplayer.core.events.types.EventType;

public enum LifecycleEvent implements EventType {
  ON_RESUME {
    @Override
    public void handOver(Object observer, Object event) {
      ((OnResumeObserver) observer).onResume();
    }
  },
  ON_PAUSE {
    @Override
    public void handOver(Object observer, Object event) {
      ((OnPauseObserver) observer).onPause();
    }
  },
  ON_DESTROY {
    @Override
    public void handOver(Object observer, Object event) {
      ((OnDestroyObserver) observer).onDestroy();
    }
  }
}
