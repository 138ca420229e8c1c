package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

final class CrashReporter
  implements Thread.UncaughtExceptionHandler
{
  final SdkRuntime sdk;
  
  CrashReporter(SdkRuntime paramLilithSdk)
  {
    this.sdk = paramLilithSdk;
  }
  
  @Override
  public final void uncaughtException(Thread paramThread, Throwable paramThrowable)
  {
    long l = 0L;
    String str = "";
    if (paramThread != null)
    {
      l = paramThread.getId();
      str = paramThread.getName();
    }
    LogUtils.crash(l, str, paramThrowable);
    if (this.sdk.previousExceptionHandler != null) {
      this.sdk.previousExceptionHandler.uncaughtException(paramThread, paramThrowable);
    }
  }
}
