package com.galnotra.sdk;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedInstanceCache<T>
  implements Lifecycle
{
  protected Map<Integer, T> cache;
  protected Map<Integer, T> loadCache;
  
  private void cacheValue(int paramInt, T paramT)
  {
    if (paramT != null) {
      this.cache.put(Integer.valueOf(paramInt), paramT);
    }
  }
  
  protected abstract T createValue(int paramInt);
  
  public final T get(int paramInt)
  {
    T localObject1;
    synchronized (this.cache)
    {
      if (this.cache.containsKey(Integer.valueOf(paramInt)))
      {
        localObject1 = this.cache.get(Integer.valueOf(paramInt));
        if (localObject1 != null) {
          return localObject1;
        }
      }
    }
    synchronized (this.loadCache)
    {
      if (!this.loadCache.containsKey(Integer.valueOf(paramInt)))
      {
        T localObject2 = createValue(paramInt);
        if (localObject2 != null) {
          this.loadCache.put(Integer.valueOf(paramInt), localObject2);
        }
      }
    }
    localObject1 = this.loadCache.get(Integer.valueOf(paramInt));
    return localObject1;
  }
  
  @Override
  public void onCreate()
  {
    this.loadCache = new ConcurrentHashMap();
    this.cache = new ConcurrentHashMap();
  }
  
  @Override
  public void onDestroy()
  {
    synchronized (this.cache)
    {
      Set<Integer> localObject = this.cache.keySet();
      if ((localObject != null) && (!localObject.isEmpty()))
      {
        for (Integer localInteger : localObject)
        {
          int i = localInteger.intValue();
          T localObject1 = this.cache.get(Integer.valueOf(i));
          if ((localObject1 instanceof Lifecycle)) {
            ((Lifecycle)localObject1).onDestroy();
          }
        }
      }
      this.cache.clear();
    }
    synchronized (this.loadCache)
    {
      Set<Integer> localObject = this.loadCache.keySet();
      if ((localObject != null) && (!localObject.isEmpty()))
      {
        for (Integer localInteger : localObject)
        {
          int j = localInteger.intValue();
          T localObject2 = this.loadCache.get(Integer.valueOf(j));
          if ((localObject2 instanceof Lifecycle)) {
            ((Lifecycle)localObject2).onDestroy();
          }
        }
      }
      this.loadCache.clear();
    }
  }
}
