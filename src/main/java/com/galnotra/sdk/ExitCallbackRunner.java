package com.galnotra.sdk;

final class ExitCallbackRunner
  implements Runnable
{
  final SdkRuntime sdk;
  
  ExitCallbackRunner(SdkRuntime paramLilithSdk)
  {
    this.sdk = paramLilithSdk;
  }
  
  @Override
  public final void run()
  {
    if (this.sdk.logTask != null) {
      this.sdk.logTask.run();
    }
  }
}
