/*
 * Runs the runtime's logTask when one is set; otherwise running it does nothing.
 */
package com.galnotra.sdk;

final class ExitCallbackRunner
  implements Runnable
{
  final SdkRuntime sdk;
  
  ExitCallbackRunner(SdkRuntime runtime)
  {
    this.sdk = runtime;
  }
  
  @Override
  public final void run()
  {
    if (this.sdk.logTask != null) {
      this.sdk.logTask.run();
    }
  }
}
