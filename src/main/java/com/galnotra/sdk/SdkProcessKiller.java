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
    if (this.sdk.state == 1) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }
}
