package com.galnotra.sdk;

import android.content.Context;

/**
 * 把 context 和 key 交给 AppContextHolder 的任务
 */
final class StartupTask implements Runnable
{
    // 执行参数
    final Context context;
    final String key;

    /**
     * @param context
     * @param key
     */
    StartupTask(Context context, String key)
    {
        this.context = context;
        this.key = key;
    }
    
    // 开始执行
    @Override
    public final void run()
    {
        // Passes context and key through unchanged, on whichever thread runs this task.
        AppContextHolder.initialize(context, key);
    }
}
