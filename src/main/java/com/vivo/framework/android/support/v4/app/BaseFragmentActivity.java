/*
 * Looks up callbacks by event name and invokes them with this activity after the matching
 * superclass step has run. Only onCreate, onStart, onResume, onPause and onDestroy dispatch.
 */
package com.vivo.framework.android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Maps lifecycle event names to LifecycleCallback objects.
// During the lifecycle, each callback stored under the current event's name is called.
public class BaseFragmentActivity extends FragmentActivity {

  public interface LifecycleCallback {
    public void onActivityEvent(Activity activity);
  }

  /**
   * Values must be LifecycleCallback instances, or the cast in getCallbacksFor throws
   * ClassCastException; a key holds one value, so each event has at most one callback.
   */
  HashMap<String, Object> lifecycleCallbacks = new HashMap<String, Object>();

  /**
   * Synchronized scan that copies matches into a new list of zero or one entry, so the callbacks
   * run after the lock is released.
   */
  private synchronized ArrayList<LifecycleCallback> getCallbacksFor(String event) {
    ArrayList<LifecycleCallback> returnedCallbacks =
            new ArrayList<LifecycleCallback>();
    for (Map.Entry<String, Object> entry : lifecycleCallbacks.entrySet()) {
      String key = entry.getKey();
      Object callback = entry.getValue();
      if (key.equals(event)) {
        returnedCallbacks.add((LifecycleCallback) callback);
      }
    }
    return returnedCallbacks;
  }

  @Override
  protected void onCreate(Bundle state) {
    // Callbacks run after super, so they see an activity that has already finished this step.
    super.onCreate(state);
    for (LifecycleCallback callback : getCallbacksFor("onCreate")) {
      callback.onActivityEvent(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (LifecycleCallback callback : getCallbacksFor("onDestroy")) {
      callback.onActivityEvent(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (LifecycleCallback callback : getCallbacksFor("onPause")) {
      callback.onActivityEvent(this);
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    for (LifecycleCallback callback : getCallbacksFor("onResume")) {
      callback.onActivityEvent(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (LifecycleCallback callback : getCallbacksFor("onStart")) {
      callback.onActivityEvent(this);
    }
  }
}
