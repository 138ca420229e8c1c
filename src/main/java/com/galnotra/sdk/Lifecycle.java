package com.galnotra.sdk;

/**
 * Declares paired onCreate and onDestroy callbacks used by components and cached values.
 */
public abstract interface Lifecycle
{
  public abstract void onCreate();
  
  public abstract void onDestroy();
}
