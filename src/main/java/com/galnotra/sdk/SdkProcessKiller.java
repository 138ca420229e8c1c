/*
 * Kills the current process, but only while the runtime's state equals STATE_CREATED; otherwise
 * running it has no effect.
 */
package com.galnotra.sdk;

final class SdkProcessKiller
  implements Runnable
{
  final SdkRuntime sdk;
  
  SdkProcessKiller(SdkRuntime runtime)
  {
    this.sdk = runtime;
  }
  
  @Override
  public final void run()
  {
    if (this.sdk.state == SdkRuntime.STATE_CREATED) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }
}
