/*
 * Lazily creates and hands out five named HandlerThread loopers and two ThreadPoolExecutors, and
 * tears them all down in onDestroy. Each getter starts its thread or pool on first use under the
 * instance lock, then reuses it until onDestroy clears the field; the next call after that creates
 * a fresh one. Both pools use a SynchronousQueue, so a task submitted while the pool is at its
 * maximum and every thread is busy is rejected. FallbackRejectedHandler then reroutes it to the
 * backup looper, where such tasks run one at a time. The destroyed flag stops that rerouting once
 * teardown begins.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadManager implements Lifecycle {
    /**
     * Keys into threadNames; each index names one HandlerThread.
     */
    private static final int SUB_INDEX = 0;
    private static final int TIMER_INDEX = 1;
    private static final int HTTP_INDEX = 2;
    private static final int PROTO_INDEX = 3;
    private static final int BACKUP_INDEX = 4;

    private HandlerThread subThread;
    private HandlerThread timerThread;
    private HandlerThread httpThread;
    private HandlerThread protoThread;
    private HandlerThread backupThread;

    private ThreadPoolExecutor pool;
    private ThreadPoolExecutor backgroundPool;

    private static final Map<Integer, String> threadNames;

    /**
     * Volatile because the rejection handler reads it on whichever thread submitted the task,
     * while onDestroy sets it on another thread.
     */
    private volatile boolean destroyed = false;
    
    // Hands tasks rejected by a pool over to the backup thread.
    final class FallbackRejectedHandler implements RejectedExecutionHandler {
        private FallbackRejectedHandler() {
        }

        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // After onDestroy, rejected tasks are dropped instead of restarting the backup thread
            // through getBackgroundHandler.
            if(destroyed) {
                return;
            }

            Handler backupHandler = ThreadManager.this.getBackgroundHandler();
            if(backupHandler == null) {
                return;
            }
            backupHandler.post(runnable);
        }
    }

    /**
     * Only the thread creation is locked. Each call returns a new Handler on the same backup
     * looper.
     */
    public final Handler getBackgroundHandler() {
        synchronized(this) {
            if(this.backupThread == null) {
                this.backupThread = new HandlerThread(threadNames.get(BACKUP_INDEX));
                this.backupThread.start();
            }
        }
        
        return new Handler(this.backupThread.getLooper());
    }

    public final Handler getHandler() {
        synchronized(this) {
            if(this.subThread == null) {
                this.subThread = new HandlerThread(threadNames.get(SUB_INDEX));
                this.subThread.start();
            }
        }
        
        return new Handler(this.subThread.getLooper());
    }

    private Handler timerHandler() {
        synchronized(this) {
            if(this.timerThread == null) {
                this.timerThread = new HandlerThread(threadNames.get(TIMER_INDEX));
                this.timerThread.start();
            }
        }
        
        return new Handler(this.timerThread.getLooper());
    }
    
    /**
     * Returns the same timer thread that timerHandler posts to, starting it first if needed.
     */
    public final HandlerThread getHandlerThread() {
        synchronized(this) {
            if(this.timerThread == null) {
                this.timerThread = new HandlerThread(threadNames.get(TIMER_INDEX));
                this.timerThread.start();
            }
        }
        
        return this.timerThread;
    }

    /**
     * Backed by the thread named "lilith_sdk_http", which is separate from the network handler's
     * "lilith_sdk_proto" thread.
     */
    public final Handler getWorkHandler() {
        synchronized(this) {
            if(this.httpThread == null) {
                this.httpThread = new HandlerThread(threadNames.get(HTTP_INDEX));
                this.httpThread.start();
            }
        }
        
        return new Handler(this.httpThread.getLooper());
    }

    public final Handler getNetworkHandler() {
        synchronized(this) {
            if(this.protoThread == null) {
                this.protoThread = new HandlerThread(threadNames.get(PROTO_INDEX));
                this.protoThread.start();
            }
        }
        
        return new Handler(this.protoThread.getLooper());
    }

    /**
     * Keeps 2 core threads and grows to at most 6, and idle threads above the core 2 exit after 60
     * seconds. A SynchronousQueue holds no waiting tasks, so a 7th task submitted while 6 are busy
     * is rejected and runs on the backup looper instead.
     */
    public final ThreadPoolExecutor getExecutor() {
        synchronized(this) {
            if(this.pool == null) {
                this.pool = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS,
                                new SynchronousQueue<Runnable>(), new FallbackRejectedHandler());
            }
        }
        
        return this.pool;
    }

    /**
     * A core size of 0 means no thread stays alive after 60 idle seconds. A third task submitted
     * while 2 are running is rejected and goes to the backup looper.
     */
    public final ThreadPoolExecutor getBackgroundPool() {
        synchronized(this) {
            if(this.backgroundPool == null) {
                this.backgroundPool = new ThreadPoolExecutor(0, 2, 60L, 
                                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new FallbackRejectedHandler());
            }
        }
        
        return this.backgroundPool;
    }

    @Override
    public final void onCreate() {
        // Re-enables the rejection fallback; the getters recreate threads and pools lazily on
        // their next call.
        this.destroyed = false;
    }
    
    @Override
    public final void onDestroy() {
        // Set first, so tasks rejected by the pools while they shut down are dropped rather than
        // posted to the backup thread.
        this.destroyed = true;
        if(this.subThread != null) {
            this.subThread.quit();
            this.subThread = null;
        }

        if(this.timerThread != null) {
            this.timerThread.quit();
            this.timerThread = null;
        }

        if(this.httpThread != null) {
            this.httpThread.quit();
            this.httpThread = null;
        }

        if(this.protoThread != null) {
            this.protoThread.quit();
            this.protoThread = null;
        }

        // shutdown lets tasks already running finish, but the pool rejects any new ones.
        if(this.pool != null) {
            this.pool.shutdown();
            this.pool = null;
        }

        if(this.backgroundPool != null) {
            this.backgroundPool.shutdown();
            this.backgroundPool = null;
        }

        // The backup thread is quit last, after both pools that fall back to it.
        if(this.backupThread != null) {
            this.backupThread.quit();
            this.backupThread = null;
        }
    }

    static {
        // Gives each HandlerThread its name, looked up by index when that thread is first created.
        threadNames = new HashMap<Integer, String>();
        threadNames.put(SUB_INDEX, "lilith_sdk_sub");
        threadNames.put(TIMER_INDEX, "lilith_sdk_timer");
        threadNames.put(HTTP_INDEX, "lilith_sdk_http");
        threadNames.put(PROTO_INDEX, "lilith_sdk_proto");
        threadNames.put(BACKUP_INDEX, "lilith_sdk_backup");
    }
}
