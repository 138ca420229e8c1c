/*
 * Filters lifecycle events sent to observers and passes those tagged with this receiver's key to
 * overridable hooks. onUpdate expects args laid out as key, lifecycle stage and an optional nested
 * array. A destroy stage calls onLifeCycleEvent. An activity-result stage unpacks the request
 * code, result code and Intent before calling onActivityResult. Subclasses override the two empty
 * hooks.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.util.Log;

import com.galnotra.sdk.base.BaseActivity;

public abstract class ActivityResultReceiver
  extends AbstractObserver
{
  private static final String TAG = "LifeCycleObserver";
  private static void reservedA() {}
  
  private static void reservedB() {}
  
  private static void reservedC() {}
  
  private static void reservedD() {}
  
  private static void reservedE() {}
  
  private static void reservedF() {}
  
  private static void reservedG() {}
  
  private String observerKey;
  
  public ActivityResultReceiver(String observerKey)
  {
    this.observerKey = observerKey;
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {}
  
  protected void onLifeCycleEvent() {}
  
  /**
   * Being final, this filter cannot be overridden; events with another id, another key, or fewer
   * than two args are ignored.
   */
  @Override
  protected final void onUpdate(int eventId, Object[] args)
  {
    Intent data = null;
    int requestCode = 0;
    if ((eventId == BaseActivity.EVENT_LIFE_CYCLE) && (args != null) && (args.length >= 2))
    {
      String key = (String)args[0];
      if ((key != null) && (key.equals(this.observerKey)))
      {
        // Assumes args[1] is an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        int lifeCycleEvent = ((Integer)args[1]).intValue();
        Object[] eventArgs;
        if (args.length >= 3) {
          eventArgs = (Object[])args[2];
        } else {
          eventArgs = null;
        }
        Log.d(TAG, this.observerKey + " in life cycle " + lifeCycleEvent);
        switch (lifeCycleEvent)
        {
        case BaseActivity.STAGE_DESTROY: 
          onLifeCycleEvent();
          break;
        case BaseActivity.STAGE_ACTIVITY_RESULT: 
        {
          int resultCode;
          // Needs at least three entries, e.g. {requestCode, resultCode, Intent}; a shorter or
          // missing array reports request and result code 0 with a null Intent.
          if ((eventArgs != null) && (eventArgs.length > 2))
          {
            requestCode = ((Integer)eventArgs[0]).intValue();
            resultCode = ((Integer)eventArgs[1]).intValue();
            data = (Intent)eventArgs[2];
          }
          else
          {
            resultCode = 0;
          }
          onActivityResult(requestCode, resultCode, data);
          break;
        }
        case BaseActivity.STAGE_PERMISSIONS_RESULT: 
          if ((eventArgs != null) && (eventArgs.length > 2)) {
            ((Integer)eventArgs[0]).intValue();
          }
          break;
        default: 
          break;
        }
      }
    }
  }
}
