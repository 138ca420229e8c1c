package com.galnotra.sdk;

import android.content.Intent;
import android.util.Log;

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
  
  public ActivityResultReceiver(String paramString)
  {
    this.observerKey = paramString;
  }
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {}
  
  protected void onLifeCycleEvent() {}
  
  @Override
  protected final void onUpdate(int paramInt, Object[] paramArrayOfObject)
  {
    Intent localIntent = null;
    int i = 0;
    if ((paramInt == 100) && (paramArrayOfObject != null) && (paramArrayOfObject.length >= 2))
    {
      String str = (String)paramArrayOfObject[0];
      if ((str != null) && (str.equals(this.observerKey)))
      {
        int j = ((Integer)paramArrayOfObject[1]).intValue();
        Object[] arrayOfObject;
        if (paramArrayOfObject.length >= 3) {
          arrayOfObject = (Object[])paramArrayOfObject[2];
        } else {
          arrayOfObject = null;
        }
        Log.d("LifeCycleObserver", this.observerKey + " in life cycle " + j);
        switch (j)
        {
        case 5: 
          onLifeCycleEvent();
          break;
        case 7: 
        {
          int k;
          if ((arrayOfObject != null) && (arrayOfObject.length > 2))
          {
            i = ((Integer)arrayOfObject[0]).intValue();
            k = ((Integer)arrayOfObject[1]).intValue();
            localIntent = (Intent)arrayOfObject[2];
          }
          else
          {
            k = 0;
          }
          onActivityResult(i, k, localIntent);
          break;
        }
        case 8: 
          if ((arrayOfObject != null) && (arrayOfObject.length > 2)) {
            ((Integer)arrayOfObject[0]).intValue();
          }
          break;
        default: 
          break;
        }
      }
    }
  }
}
