/*
 * Registers with one Activity as it is built and relays that Activity's resume, pause and destroy
 * to observers kept per event, in the order they were added; the other callbacks do nothing.
 */
package com.jwplayer.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;

/**
 * Hands the host Activity's resume, pause and destroy to the observers of each event.
 */
public final class LifecycleEventDispatcher implements Application.ActivityLifecycleCallbacks {
  private final EventDispatcher<LifecycleEvent> observers = new EventDispatcher<>();

  public LifecycleEventDispatcher(Activity activity) {
    // Activity.registerActivityLifecycleCallbacks needs API 29 or newer, and only this Activity's
    // transitions arrive.
    activity.registerActivityLifecycleCallbacks(this);
  }

  /**
   * The observer must implement the matching interface, for example OnPauseObserver for ON_PAUSE,
   * or dispatch throws ClassCastException.
   */
  public void addObserver(LifecycleEvent event, Object observer) {
    observers.addListener(event, observer);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    observers.dispatchEvent(LifecycleEvent.ON_RESUME, null);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    observers.dispatchEvent(LifecycleEvent.ON_PAUSE, null);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    observers.dispatchEvent(LifecycleEvent.ON_DESTROY, null);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}
