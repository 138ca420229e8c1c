/*
 * Runs a parallel, block-based file downloader: a fixed pool of download threads pulls byte ranges
 * from the task at the head of a queue and fetches each one into a pooled in-memory buffer. A
 * smaller pool of output threads then writes each filled buffer into the task's output file at the
 * block's offset. Each buffer moves through idle, downloading, ready and writing states under one
 * lock, with conditions that wake the other pool. The task queue has its own lock and conditions
 * for blocks and tasks. onCreate must run before tasks are posted, and on an app upgrade it may
 * hold workers back until earlier temporary files are cleared.
 */
package com.galnotra.sdk.base.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock order used here is bufferLock, then bufferListLock or taskLock; takeNextBlock holds
 * taskLock without taking bufferLock, so the two never nest the other way.
 */
public class DownloadManager implements ContextLifeCycle {

    private static final String LOG_TAG = "DownloadManager";
    /**
     * One block is at most 512000 bytes, and every Buffer allocates exactly this many bytes up
     * front, so a block's byte range must never exceed it.
     */
    static final int MAX_BLOCK_SIZE = 500 * 1024;
    static final int MAX_BUFFER_COUNT;
    /**
     * Twice the core count minus one, but at least three; for example 4 cores give 7 workers and 1
     * core gives 3.
     */
    static final int WORKER_COUNT = Math.max(2 * Runtime.getRuntime().availableProcessors() - 1, 3);
    /**
     * Half the download workers rounded up: 7 download workers give 4 output workers, 3 give 2.
     */
    static final int OUTPUT_WORKER_COUNT = (WORKER_COUNT + 1) / 2;
    /**
     * Five days in milliseconds, 432,000,000, which still fits in an int before widening to long.
     */
    static final long EXPIRE_MILLIS = 5 * 24 * 60 * 60 * 1000;

    WeakReference<Context> contextRef;
    Queue<DownloadTask> taskQueue;
    private Queue<Buffer> bufferQueue;
    private DownloadWorker[] downloadWorkers;
    private OutputWorker[] outputWorkers;
    HttpDownloader downloader;
    
    int currentVersionCode = 0;
    /**
     * While false, takeNextBlock parks every download worker on taskAvailableCond instead of
     * handing out blocks.
     */
    boolean ready = false;

    private final Lock bufferLock = new ReentrantLock();
    private final Condition freeBufferCond = bufferLock.newCondition();
    private final Condition readyBufferCond = bufferLock.newCondition();

    /**
     * Guards the head task's state and the waits for tasks, for readiness and for released blocks.
     */
    final Lock taskLock = new ReentrantLock();
    final Condition taskAvailableCond = taskLock.newCondition();
    final Condition taskAddedCond = taskLock.newCondition();
    private final Condition blockReleasedCond = taskLock.newCondition();
    /**
     * Guards only the scan and growth of bufferQueue in obtainBuffer, which is always entered with
     * bufferLock already held.
     */
    private final Lock bufferListLock = new ReentrantLock();


    static {
        // Uses half the heap headroom not yet claimed, measured in blocks; with a 256 MB max and
        // 56 MB already claimed that is 209,715,200 / 512,000 = 409, halved to 204 buffers.
        long kMaxBufferCount = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / MAX_BLOCK_SIZE / 2;
        // The floor of WORKER_COUNT + 1 lets every download worker hold a buffer with one more
        // left over, even when the heap estimate is small or negative.
        MAX_BUFFER_COUNT = Math.max((int)kMaxBufferCount, WORKER_COUNT + 1);
    }

    /**
     * One reusable block-sized byte array plus the block it currently holds; every state change
     * goes through these methods while bufferLock is held, and each returns false without changing
     * anything if the buffer is not in the expected state.
     */
    static final class Buffer {
        static final int STATE_IDLE = 0;
        static final int STATE_DOWNLOADING = 1;
        static final int STATE_READY = 2;
        static final int STATE_WRITING = 3;

        int state = STATE_IDLE;
        /**
         * Counts write attempts for the current block; it is reset on acquire and raised on each
         * startWriting, and releaseBuffer gives up once it passes 3.
         */
        int failCount = 0;
        DownloadTask.Block block = null;
        byte[] data = new byte[MAX_BLOCK_SIZE];

        final boolean acquire() {
            if ( state == STATE_IDLE ) {
                state = STATE_DOWNLOADING;
                block = null;
                failCount = 0;
                return true;
            }

            return false;
        }

        /**
         * A failed download sends the buffer straight back to idle, and the block is kept only on
         * success, so a ready buffer always carries the block its bytes belong to.
         */
        final boolean finishDownload(boolean success, DownloadTask.Block block) {
            if ( state == STATE_DOWNLOADING ) {
                if ( success ) {
                    state = STATE_READY;
                    if ( block != null ) {
                        this.block = block;
                    }
                } else {
                    state = STATE_IDLE;
                }
                return true;
            }

            return false;
        }

        final boolean startWriting() {
            if ( state == STATE_READY ) {
                state = STATE_WRITING;
                // Counted when the write starts rather than when it fails, so a buffer stuck in
                // repeated failed writes reaches the limit even if the thread never reports back
                // normally.
                failCount++;
                return true;
            }

            return false;
        }

        final boolean finishWriting(boolean success) {
            if ( state == STATE_WRITING ) {
                if ( success ) {
                    state = STATE_IDLE;
                } else {
                    // A failed write leaves the data in place and the buffer ready, so any output
                    // worker can retry it.
                    state = STATE_READY;
                }
                return true;
            }

            return false;
        }
    }

    final class DownloadWorker extends Thread {
        DownloadWorker(String name) {
            super(name);
        }

        public final void quit() {
            this.interrupt();
        }

        @Override
        public final void run() {
            // Each pass takes a block first and only then a buffer, so a worker waiting for buffer
            // space already owns a block.
            while ( !isInterrupted() ) {
                Buffer buffer = null;
                DownloadTask.Block block = null;
                try {
                    block = takeNextBlock();
                    // A null block with no downloader cannot be reported (reportBlockResult
                    // ignores null blocks), so the pause keeps this loop from spinning; a real
                    // block with no downloader is reported as failed.
                    if ( downloader == null || block == null ) {
                        Thread.sleep(1000);
                        reportBlockResult(block, false, null);
                        continue;
                    }

                    buffer = acquireFreeBuffer();
                    // A null buffer means the wait for a free buffer was interrupted, so the
                    // worker stops.
                    if ( buffer == null ) {
                        break;
                    }
                    long offset = block.getStartPosition();
                    long endOffset = block.getEndPosition();
                    // Both offsets are inclusive and the bytes land at the start of buffer.data,
                    // so the range must fit in MAX_BLOCK_SIZE.
                    HttpDownloader.Result result = downloader.downloadRemoteToBuffer(block.task.getUrl(),
                            offset, endOffset, buffer.data, block.task.config);

                    // The return value is true whenever the buffer was still downloading, even if
                    // the fetch failed; reportBlockResult still sees the failed result and reports
                    // it.
                    boolean success = completeDownloadBlock(buffer, result, block);
                    reportBlockResult(block, success, result);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passing a null result returns the buffer to idle and wakes workers waiting
                    // for a free buffer, so an exception never leaks a buffer stuck in the
                    // downloading state.
                    completeDownloadBlock(buffer, null, block);
                    reportBlockResult(block, false, null);
                } catch (Throwable e) {
                    completeDownloadBlock(buffer, null, block);
                    reportBlockResult(block, false, null);
                    // Errors beyond Exception get the same cleanup, then end this thread by
                    // propagating.
                    throw e;
                }
            }
        }
    }

    final class OutputWorker extends Thread {
        OutputWorker(String name) {
            super(name);
        }

        public final void quit() {
            this.interrupt();
        }

        @Override
        public final void run() {
            RandomAccessFile file = null;
            while ( !isInterrupted() ) {
                Buffer buffer = null;
                try {
                    buffer = acquireReadyBuffer();
                    // A null buffer here only comes from an interrupted wait, which restores the
                    // interrupt flag, so this sleep throws at once and the loop ends.
                    if ( buffer == null ) {
                        Thread.sleep(1000);
                        continue;
                    }

                    File f = null;
                    if ( buffer.block != null && buffer.block.task != null ) {
                        f = buffer.block.task.getOutputFile();
                    }

                    // The file is reopened for each buffer and closed in the finally block, so no
                    // handle is kept between blocks.
                    file = f == null ? null : new RandomAccessFile(f.getAbsolutePath(), "rw");
                    if ( file == null ) {
                        releaseBuffer(buffer, false);
                        continue;
                    }

                    long offset = buffer.block.getStartPosition();
                    long endOffset = buffer.block.getEndPosition();
                    if ( endOffset >= offset ) {
                        file.seek(offset);
                        // Inclusive endpoints: a block from 0 to 511999 writes 512000 bytes at
                        // offset 0.
                        file.write(buffer.data, 0, (int) (endOffset - offset + 1));
                        releaseBuffer(buffer, true);
                    } else {
                        // An inverted range counts as a failed write, so it is retried and finally
                        // dropped after more than 3 attempts.
                        releaseBuffer(buffer, false);
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The buffer goes back to ready for another try, or is given up on by
                    // releaseBuffer after too many attempts.
                    releaseBuffer(buffer, false);
                } catch (Throwable e) {
                    releaseBuffer(buffer, false);
                    throw e;
                } finally {
                    if ( file != null ) {
                        try {
                            file.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from releaseBuffer with bufferLock held, so it takes taskLock second; the task
     * decides its own status from onBlockWritten.
     */
    private boolean updateTaskBlock(DownloadTask.Block block, boolean success) {
        if ( block == null || block.task == null ) {
            return false;
        }

        block.task.onBlockWritten(block, success);
        // a task that succeeded or failed is finished; wake workers waiting for a block
        if ( block.task.status == DownloadTask.STATUS_SUCCESS || block.task.status == DownloadTask.STATUS_FAILED ) {
            final Lock lock = taskLock;
            lock.lock();
            try {
                blockReleasedCond.signalAll();
            } finally {
                lock.unlock();
            }
        }

        return true;
    }

    /**
     * Normalises what the task sees: a success with no result or a successful one passes null, a
     * failure with no or a successful result gets a synthetic result with code -1, and a failed
     * result is passed through unchanged.
     */
    private boolean reportBlockResult(DownloadTask.Block block, boolean success, HttpDownloader.Result result) {
        if ( block == null || block.task == null ) {
            return false;
        }

        boolean ret;
        if ( result == null || result.isSuccess() ) {
            if ( !success ) {
                result = new HttpDownloader.Result();
                result.code = -1;
            } else {
                result = null;
            }
        }

        ret = block.task.onBlockDownloaded(block, result);

        return ret;
    }

    /**
     * Moves the buffer out of downloading and wakes the matching side: ready buffers wake output
     * workers, and failed or unexpected states wake workers waiting for a free buffer.
     */
    private boolean completeDownloadBlock(Buffer buffer, HttpDownloader.Result result, DownloadTask.Block block) {
        if ( buffer == null ) {
            return false;
        }

        // A null result counts as failure; workers pass null after an exception.
        boolean success = result != null && result.isSuccess();

        final Lock lock = bufferLock;
        boolean ret = false;
        lock.lock();
        try {
            ret = buffer.finishDownload(success, block);
            if ( !ret || !success ) {
                freeBufferCond.signalAll();
            } else {
                readyBufferCond.signalAll();
            }
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * Ends a write: on success the task learns the block is written and the buffer is freed;
     * otherwise it stays ready for a retry until its attempt count passes 3.
     */
    private boolean releaseBuffer(Buffer buffer, boolean success) {
        if ( buffer == null ) {
            return false;
        }

        final Lock lock = bufferLock;
        boolean ret = false;
        lock.lock();
        try {
            ret = buffer.finishWriting(success);
            if ( ret && success ) {
                // The block is detached only after the task is told, so the task receives the
                // exact block that was written.
                updateTaskBlock(buffer.block, true);
                buffer.block = null;

                freeBufferCond.signalAll();
            } else {
                // startWriting raises the count to 1, 2, 3 and 4 on successive tries, so the
                // fourth failed write is the last; the block is then reported as failed and the
                // buffer is forced idle with its data discarded.
                if ( buffer.failCount > 3 ) {
                    updateTaskBlock(buffer.block, false);
                    buffer.block = null;
                    buffer.state = Buffer.STATE_IDLE;
                    freeBufferCond.signalAll();
                }

                // Wakes other output workers so a buffer left ready can be retried by any of them.
                readyBufferCond.signalAll();
            }
        } finally {
            lock.unlock();
        }

        // True only when the buffer was writing and the write succeeded.
        return ret && success;
    }

    /**
     * Returns the first buffer in the wanted state, or a new idle one when allowed and the pool is
     * below MAX_BUFFER_COUNT; a null result tells the caller to wait.
     */
    private Buffer obtainBuffer(int state, boolean canCreate) {
        final Lock lock = bufferListLock;
        lock.lock();
        try {
            Buffer buffer = null;
            for (Buffer b : bufferQueue) {
                if (b != null && b.state == state) {
                    buffer = b;
                    break;
                }
            }

            if (canCreate && buffer == null && bufferQueue.size() < MAX_BUFFER_COUNT) {
                buffer = new Buffer();
                bufferQueue.offer(buffer);
            }
            return buffer;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks until an idle buffer exists or the pool can grow, then marks it downloading before
     * releasing bufferLock, so no two workers can take the same buffer.
     */
    private Buffer acquireFreeBuffer() {
        if (bufferQueue == null) {
            return null;
        }

        final Lock lock = bufferLock;
        lock.lock();
        try {
            Buffer buffer = obtainBuffer(Buffer.STATE_IDLE, true);
            if (buffer == null) {
                try {
                    // After a wake-up, the recursive call scans again; ReentrantLock lets it
                    // re-lock the lock already held here.
                    freeBufferCond.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the worker loop, seeing null or the flag,
                    // can exit.
                    Thread.currentThread().interrupt();
                    return null;
                }
                return acquireFreeBuffer();
            } else {
                buffer.acquire();
            }
            return buffer;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Mirrors acquireFreeBuffer for output workers but never creates buffers, since only a filled
     * buffer is useful here.
     */
    private Buffer acquireReadyBuffer() {
        if (bufferQueue == null) {
            return null;
        }

        final Lock lock = bufferLock;
        lock.lock();
        try {
            Buffer buffer = obtainBuffer(Buffer.STATE_READY, false);
            if (buffer == null) {
                try {
                    readyBufferCond.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
                return acquireReadyBuffer();
            } else {
                // Moves the buffer to writing while still under bufferLock, so one ready buffer
                // goes to exactly one output worker.
                buffer.startWriting();
            }
            return buffer;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Hands out blocks only from the head task, so tasks are processed one at a time in queue
     * order; every wait is followed by a fresh recursive attempt.
     */
    private DownloadTask.Block takeNextBlock() {
        if (taskQueue == null) {
            return null;
        }

        DownloadTask head = taskQueue.peek();

        final Lock lock = taskLock;
        lock.lock();
        try {
            if ( ready ) {
                if ( head == null ) {
                    try {
                        taskAddedCond.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }

                    return takeNextBlock();
                }

                DownloadTask.Error error = null;
                // a new task first needs the remote file length
                if ( head.status == DownloadTask.STATUS_NEW && downloader != null) {
                    HttpDownloader.Result result = null;
                    try {
                        result = downloader.getRemoteFileLength(head.getUrl(), 3, head.config);
                    } catch (IllegalArgumentException e) {
                        error = new DownloadTask.Error();
                        // Error codes set here: 3 when the request is rejected as an illegal
                        // argument, -2 when no result or no positive length comes back, and
                        // otherwise the code of the failed result.
                        error.code = 3;
                    }
                    if ( error == null ) {
                        if ( result != null && result.isSuccess() ) {
                            long len = result.data.getLong("length", -1);
                            if ( len > 0 ) {
                                head.setFileLength(len);
                            } else {
                                error = new DownloadTask.Error();
                                error.code = -2;
                            }
                        } else {
                            error = new DownloadTask.Error();
                            error.code = result == null ? -2 : result.code;
                        }
                    }
                }
                // A task still new after the probe, for example when there is no downloader, fails
                // with code -1 so it cannot block the queue forever.
                if ( error == null && head.status == DownloadTask.STATUS_NEW ) {
                    error = new DownloadTask.Error();
                    error.code = -1;
                }

                if ( error != null ) {
                    head.setError(error);
                }

                // tasks that succeeded or failed are finished and leave the queue
                if ( head.status == DownloadTask.STATUS_SUCCESS || head.status == DownloadTask.STATUS_FAILED ) {
                    taskQueue.remove(head);
                    // When the last task leaves, the pooled buffers are dropped from the queue;
                    // buffers still held by workers stay referenced by those workers.
                    if ( taskQueue.isEmpty() && bufferQueue != null ) {
                        bufferQueue.clear();
                    }

                    return takeNextBlock();
                }

                DownloadTask.Block block = head.obtainBlock();
                if ( block != null ) {
                    return block;
                } else {
                    try {
                        // The head task has no block to hand out right now; workers sleep until a
                        // task finishes, which updateTaskBlock signals.
                        blockReleasedCond.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }

                    return takeNextBlock();
                }
            } else {
                try {
                    taskAvailableCond.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }

                return takeNextBlock();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only removes the head task from the queue; blocks already handed to workers still finish and
     * report to that task.
     */
    public void cancelCurrentDownloadTask() {
        if ( taskQueue != null ) {
            taskQueue.poll();
        }
    }

    public void clearDownloadTasks() {
        if ( taskQueue != null ) {
            taskQueue.clear();

            debugLog("%s tasks clearing...", LOG_TAG);
        }
    }

    public int getDownloadQueueCount() {
        return taskQueue != null ? taskQueue.size() : 0;
    }

    @Override
    public void onCreate(Context context) {
        // Kept false while setup runs, so workers started below wait until any clean-up decides
        // they may proceed.
        ready = false;
        DownloadManager.debugLog("%s creating, max block size is %d, max buffer count is %d, " +
                "download work count is %d...", LOG_TAG, MAX_BLOCK_SIZE, MAX_BUFFER_COUNT, WORKER_COUNT);

        this.contextRef = new WeakReference<Context>(context);
        this.taskQueue = new LinkedBlockingQueue<DownloadTask>();
        // Bounded at MAX_BUFFER_COUNT, matching the limit obtainBuffer checks before adding a
        // buffer.
        this.bufferQueue = new LinkedBlockingQueue<Buffer>(MAX_BUFFER_COUNT);
        this.downloader = new HttpDownloaderImpl();
        this.downloader.onCreate(context);

        downloadWorkers = new DownloadWorker[WORKER_COUNT];
        outputWorkers = new OutputWorker[OUTPUT_WORKER_COUNT];

        currentVersionCode = this.getVersionCode();
        boolean migrating = false;
        SharedPreferences prefs = getVersionPreferences();
        int savedVersion = prefs == null ? 0 : prefs.getInt("version_code", 0);
        // Runs only on a real upgrade: a version code of 0 (no context or package not found) skips
        // it, as does an equal or older version.
        if ( prefs != null && currentVersionCode > 0 && currentVersionCode > savedVersion ) {
            Set<String> paths = splitPaths(prefs.getString("path_list", null));
            // The new version and the removal of the saved path list are committed synchronously
            // before clean-up starts, so the same paths are not cleared again on a later start.
            prefs.edit()
                    .putInt("version_code", currentVersionCode)
                    .remove("path_list")
                    .commit();
            if ( paths == null || paths.isEmpty() ) {
                ready = true;
            } else {
                // With saved paths, ready stays false here, so workers do not take blocks until
                // taskAvailableCond is signalled.
                ClearTempFilesThread thread = new ClearTempFilesThread(this, paths, savedVersion);
                thread.start();
                migrating = true;
            }
        }
        if ( !migrating ) {
            ready = true;
        }

        // Workers start only after the queues, downloader and ready flag are set, since their
        // loops read all of them.
        for ( int i = 0; i < downloadWorkers.length; i ++ ) {
            downloadWorkers[i] = new DownloadWorker("lilith_sdk_download_" + i);
            downloadWorkers[i].start();
        }

        for ( int i = 0; i < outputWorkers.length; i ++ ) {
            outputWorkers[i] = new OutputWorker("lilith_sdk_output_" + i);
            outputWorkers[i].start();
        }
    }

    @Override
    public void onDestroy() {
        // Interrupting ends each worker at its next wait, sleep or loop check; the loops exit on
        // InterruptedException or a null from an interrupted wait.
        ready = false;
        if ( downloadWorkers != null ) {
            for ( DownloadWorker thread : downloadWorkers ) {
                if ( thread != null ) {
                    thread.quit();
                }
            }
        }

        if ( outputWorkers != null ) {
            for ( OutputWorker thread : outputWorkers ) {
                if ( thread != null ) {
                    thread.quit();
                }
            }
        }

        clearDownloadTasks();
        if ( bufferQueue != null ) {
            bufferQueue.clear();
        }

        if ( downloader != null ) {
            downloader.onDestroy();
        }
    }

    /**
     * Stores the last seen app version and the saved path list, in a file apart from the
     * key-to-path records in getDownloadPreferences.
     */
    SharedPreferences getVersionPreferences() {
        Context context = contextRef == null ? null : contextRef.get();
        return context == null ? null : context.getSharedPreferences(context.getPackageName()
                    + ".lilith.sdk.download.version", Context.MODE_PRIVATE);
    }

    private SharedPreferences getDownloadPreferences() {
        Context context = contextRef == null ? null : contextRef.get();
        return context == null ? null : context.getSharedPreferences(context.getPackageName()
                + ".lilith.sdk.download", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when the context is gone or the package cannot be found, which onCreate treats as
     * no upgrade.
     */
    private int getVersionCode() {
        Context context = contextRef == null ? null : contextRef.get();
        if ( context == null ) {
            return 0;
        }

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pInfo == null ? 0 : pInfo.versionCode;
    }

    /**
     * Queuing happens on a ReleaseTaskThread, so true only means that thread was started, not that
     * the task is already queued.
     */
    public boolean postDownloadTask(DownloadTask task) {
        if ( taskQueue == null || task == null ) {
            return false;
        }

        ReleaseTaskThread thread = new ReleaseTaskThread(this, task);
        thread.start();

        return true;
    }

    /**
     * Rejects a null or empty file key; looking up the source and starting the download happen on
     * a StartDownloadThread.
     */
    public boolean postLilithCdnDownloadTask(String localPrefix, String fileKey,
                                                DownloadTask.Config taskConfig,
                                                DownloadTask.Listener completeListener) {
        if (taskQueue == null || fileKey == null || fileKey.length() <= 0) {
            return false;
        }

        StartDownloadThread postCdnTaskThread = new StartDownloadThread(this, localPrefix, fileKey,
                taskConfig, completeListener);
        postCdnTaskThread.start();

        return true;
    }

    /**
     * Joins non-null paths with ':' in the set's iteration order, for example {"/a", "/b"} giving
     * "/a:/b"; an empty or null set gives null.
     */
    static String joinPaths(Set<String> strs) {
        if ( strs == null || strs.isEmpty() ) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        boolean needsSeparator = false;
        for ( String str : strs ) {
            if ( str != null ) {
                if ( needsSeparator ) {
                    sb.append(":");
                } else {
                    needsSeparator = true;
                }

                sb.append(str);
            }
        }

        return sb.toString();
    }

    /**
     * Inverse of joinPaths; an empty segment such as the middle of "/a::/b" is kept as an empty
     * string.
     */
    static Set<String> splitPaths(String paths) {
        if ( paths == null || paths.length() <= 0 ) {
            return null;
        }

        Set<String> pathSet = new HashSet<String>();
        String[] items = paths.split(":");
        if (items != null) {
            for ( String path : items ) {
                if ( path != null ) {
                    pathSet.add(path);
                }
            }
        }

        return pathSet;
    }

    /**
     * Resolves the file key to a URL and MD5, picks a local file name from the URL, removes files
     * from an earlier path stored for this key, then posts a checked download with a listener that
     * carries the retry state.
     */
    void startCdnDownload(String localPath, String fileKey,
                                         DownloadTask.Config taskConfig,
                                         final DownloadTask.Listener completeListener,
                                         final long expectedSize, double progress, int retryCount) {
        if (downloader == null) {
            return;
        }

        HttpDownloader.Result cdnResult = downloader.getAvailableCdn(fileKey, retryCount);

        if ( cdnResult == null || !cdnResult.isSuccess() ) {
            if ( completeListener != null ) {
                // Failure is reported with the file key's path under localPath; a missing result
                // gives code -2.
                completeListener.onDownloadFail(null, new File(localPath, fileKey).getPath(),
                        expectedSize, progress, cdnResult == null ? -2 : cdnResult.code,
                        cdnResult == null ? null : cdnResult.message);
            }

            return;
        }

        String url = null;
        if (cdnResult != null && cdnResult.data.containsKey("url")) {
            url = cdnResult.data.getString("url");
        }

        String md5 = null;
        if (cdnResult != null && cdnResult.data.containsKey("md5")) {
            md5 = cdnResult.data.getString("md5");
        }

        File target = null;
        if ( !TextUtils.isEmpty(url) ) {
            // The file name is the last URL path segment, decoded; for example "dir/a%20b.zip"
            // becomes "a b.zip".
            String[] items = url.split("\\/");
            if ( items != null && items.length > 0 ) {
                String fileName = items[items.length - 1];
                try {
                    fileName = URLDecoder.decode(fileName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A name that is empty, "." or "..", or that contains a separator or NUL is
                // refused, so the target always stays directly inside localPath.
                if ( isPlainFileName(fileName) ) {
                    target = new File(localPath, fileName);
                }
            }
        }

        if (target == null || TextUtils.isEmpty(md5)) {
            if (completeListener != null) {
                completeListener.onDownloadFail(url, target == null ? null : target.getPath(), expectedSize, progress, -2, null);
            }
            return;
        }

        SharedPreferences prefs = getDownloadPreferences();

        if ( prefs != null ) {
            String oldPath = prefs.getString(fileKey, null);
            // When the key now maps to a different file, the old file and its ".tmp" and ".cfg"
            // companions are deleted before the new path is recorded.
            if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(target.getPath())) {
                File file = new File(oldPath);
                File tmpFile = new File(oldPath + ".tmp");
                File cfgFile = new File(oldPath + ".cfg");
                file.delete();
                tmpFile.delete();
                cfgFile.delete();
            }
            // Committed synchronously so the record is written before the task is posted.
            prefs.edit().putString(fileKey, target.getPath()).commit();
        }

        // Wraps the caller's listener with the progress, retry count and arguments needed to start
        // this download again.
        DownloadTask.Listener lilithListener = new RetryingListener(this, completeListener, progress, retryCount, localPath,
                fileKey, taskConfig);

        DownloadTask task = new DownloadTask.Builder().setURL(url).setTargetFile(target.getPath()).setMD5(md5)
                .applyConfig(taskConfig)
                .build();

        task.setListener(lilithListener);

        this.postDownloadTask(task);
    }

    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    static void debugLog(String msg, Object... args) {
        // Formats with String.format before logging, so the argument count and types must match
        // the placeholders.
        Logger.d(LOG_TAG, String.format(msg, args));
    }

}
