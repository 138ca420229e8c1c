/*
 * Tracks BaseActivity instances in push order through weak references, so entries do not keep
 * activities reachable. Reads copy the still-live activities into a list under the instance lock,
 * and topActivity and finishAll work on that snapshot rather than on the shared list.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityStack
  implements Lifecycle
{
  private final List<WeakReference<BaseActivity>> activities = Collections.synchronizedList(new ArrayList());
  
  public final void finishAll()
  {
    // Iterates a snapshot, so changes to the shared list while activities finish don't affect this
    // loop.
    List<BaseActivity> list = new ArrayList();
    collectActivities(list);
    for (BaseActivity activity : list)
    {
      if ((activity != null) && (!activity.isFinishing())) {
        activity.finish();
      }
    }
  }
  
  @Override
  public final void onCreate() {}
  
  @Override
  public final void onDestroy()
  {
    synchronized (this)
    {
      this.activities.clear();
    }
  }
  
  public final synchronized void pushActivity(BaseActivity activity)
  {
    if (activity != null) {
      this.activities.add(new WeakReference(activity));
    }
  }
  
  public final BaseActivity topActivity()
  {
    List<BaseActivity> list = new ArrayList();
    collectActivities(list);
    // Returns the most recently pushed activity that is still live, or null when none remain.
    return list.isEmpty() ? null : list.get(list.size() - 1);
  }
  
  public void collectActivities(List<BaseActivity> list)
  {
    if (list != null) {
      synchronized (this)
      {
        for (WeakReference<BaseActivity> ref : this.activities)
        {
          if (ref != null)
          {
            BaseActivity activity = ref.get();
            if (activity != null) {
              list.add(activity);
            }
          }
        }
      }
    }
  }
  
  public final synchronized void removeActivity(BaseActivity activity)
  {
    if (activity != null)
    {
      int i = 0;
      while (i < this.activities.size())
      {
        WeakReference<BaseActivity> ref = this.activities.get(i);
        if ((ref != null) && (ref.get() == activity))
        {
          this.activities.remove(i);
          // Steps the index back after a removal so the element shifted into slot i is checked
          // too; every entry referring to the activity is dropped, not just the first.
          i -= 1;
        }
        i += 1;
      }
    }
  }
}
