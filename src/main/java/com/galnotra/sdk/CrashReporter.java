/*
 * Logs uncaught exceptions with the thread id and name (0 and an empty name if the thread is
 * null), then forwards them to the runtime's saved previous handler when one is set.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

final class CrashReporter
  implements Thread.UncaughtExceptionHandler
{
  final SdkRuntime sdk;
  
  CrashReporter(SdkRuntime runtime)
  {
    this.sdk = runtime;
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    long threadId = 0L;
    String threadName = "";
    if (thread != null)
    {
      threadId = thread.getId();
      threadName = thread.getName();
    }
    LogUtils.crash(threadId, threadName, throwable);
    if (this.sdk.previousExceptionHandler != null) {
      this.sdk.previousExceptionHandler.uncaughtException(thread, throwable);
    }
  }
}
