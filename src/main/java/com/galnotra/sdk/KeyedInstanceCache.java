/*
 * Lazily creates and keeps one instance per integer key, produced by subclasses through
 * createValue. get looks in cache first, then on a miss creates into loadCache, so values built
 * here live in loadCache. onCreate must run before get because it allocates both maps. onDestroy
 * calls onDestroy on each stored value that implements Lifecycle, then empties both maps.
 */
package com.galnotra.sdk;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedInstanceCache<T>
  implements Lifecycle
{
  protected Map<Integer, T> cache;
  protected Map<Integer, T> loadCache;
  
  private void cacheValue(int key, T value)
  {
    if (value != null) {
      this.cache.put(Integer.valueOf(key), value);
    }
  }
  
  protected abstract T createValue(int key);
  
  public final T get(int key)
  {
    T value;
    synchronized (this.cache)
    {
      if (this.cache.containsKey(Integer.valueOf(key)))
      {
        value = this.cache.get(Integer.valueOf(key));
        if (value != null) {
          return value;
        }
      }
    }
    synchronized (this.loadCache)
    {
      // Creation happens under the loadCache lock, so concurrent callers for one key share a
      // single instance; a null result is not stored, and createValue is tried again on the next
      // call.
      if (!this.loadCache.containsKey(Integer.valueOf(key)))
      {
        T created = createValue(key);
        if (created != null) {
          this.loadCache.put(Integer.valueOf(key), created);
        }
      }
    }
    // Read outside the lock; yields null when createValue returned null.
    value = this.loadCache.get(Integer.valueOf(key));
    return value;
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
      Set<Integer> keys = this.cache.keySet();
      if ((keys != null) && (!keys.isEmpty()))
      {
        for (Integer key : keys)
        {
          int id = key.intValue();
          T value = this.cache.get(Integer.valueOf(id));
          if ((value instanceof Lifecycle)) {
            ((Lifecycle)value).onDestroy();
          }
        }
      }
      this.cache.clear();
    }
    synchronized (this.loadCache)
    {
      Set<Integer> keys = this.loadCache.keySet();
      if ((keys != null) && (!keys.isEmpty()))
      {
        for (Integer key : keys)
        {
          int id = key.intValue();
          T value = this.loadCache.get(Integer.valueOf(id));
          if ((value instanceof Lifecycle)) {
            ((Lifecycle)value).onDestroy();
          }
        }
      }
      this.loadCache.clear();
    }
  }
}
