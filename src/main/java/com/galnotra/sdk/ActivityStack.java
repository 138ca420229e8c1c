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
    List<BaseActivity> localArrayList = new ArrayList();
    collectActivities(localArrayList);
    for (BaseActivity localBaseActivity : localArrayList)
    {
      if ((localBaseActivity != null) && (!localBaseActivity.isFinishing())) {
        localBaseActivity.finish();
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
  
  public final synchronized void pushActivity(BaseActivity paramBaseActivity)
  {
    if (paramBaseActivity != null) {
      this.activities.add(new WeakReference(paramBaseActivity));
    }
  }
  
  public final BaseActivity topActivity()
  {
    List<BaseActivity> localObject = new ArrayList();
    collectActivities(localObject);
    return localObject.isEmpty() ? null : localObject.get(localObject.size() - 1);
  }
  
  public void collectActivities(List<BaseActivity> paramList)
  {
    if (paramList != null) {
      synchronized (this)
      {
        for (WeakReference<BaseActivity> localWeakReference : this.activities)
        {
          if (localWeakReference != null)
          {
            BaseActivity localBaseActivity = localWeakReference.get();
            if (localBaseActivity != null) {
              paramList.add(localBaseActivity);
            }
          }
        }
      }
    }
  }
  
  public final synchronized void removeActivity(BaseActivity paramBaseActivity)
  {
    if (paramBaseActivity != null)
    {
      int i = 0;
      while (i < this.activities.size())
      {
        WeakReference localWeakReference = (WeakReference)this.activities.get(i);
        if ((localWeakReference != null) && (localWeakReference.get() == paramBaseActivity))
        {
          this.activities.remove(i);
          i -= 1;
        }
        i += 1;
      }
    }
  }
}
