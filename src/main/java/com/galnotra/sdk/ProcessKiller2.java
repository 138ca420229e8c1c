package com.galnotra.sdk;

final class ProcessKiller2
  implements Runnable
{
  final SdkRuntime sdk;
  
  ProcessKiller2(SdkRuntime paramLilithSdk)
  {
    this.sdk = paramLilithSdk;
  }
  
  @Override
  public final void run()
  {
    if (this.sdk.state == 1) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }
}
