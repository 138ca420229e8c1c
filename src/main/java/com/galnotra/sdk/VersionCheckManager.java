/*
 * Tracks one version check through the states idle, checking, ready and failed, and delivers the
 * result to a weakly held listener. attachListener starts a check when idle, answers at once from
 * the cached result when ready or failed, and otherwise waits. VersionCheckTask calls markChecking
 * when it runs. markReady or markFailed then stores the outcome and notifies the listener if it is
 * still reachable. All state changes and listener calls happen under the manager's lock.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 版本更新检查管理类
 */
public final class VersionCheckManager extends BaseManager{

    private static final String TAG = "VersionCheckManager";
    public static final int STATE_IDLE = 0;
    public static final int STATE_CHECKING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_FAILED = 3;
    // 缓存数据部分,用这个类的实例去持有业务的结果
    private VersionInfo versionInfo;
    // 请求回调在内存中的弱引用
    private WeakReference<VersionCheckListener> listener;
    /**
     * Every write goes through setState, which is called only from synchronized methods.
     */
    private volatile int state;
    // 检查失败时的错误码
    private int errorCode;
    // 对应错误码的说明
    private String errorMessage;

    private void setState(int state) {
        this.state = state;
    }

    private VersionCheckListener getListener() {
        return listener != null ? listener.get() : null;
    }


    /**
     * 初始化这个类的一些内部变量状态
     */
    private synchronized void reset() {
        setState(STATE_IDLE);
        versionInfo = null;
        errorCode = 0;
        errorMessage = null;
    }

    /**
     * 需要同步，防止多线程下对普通变量读值和赋值不一致
     */
    synchronized void markChecking() {
        setState(STATE_CHECKING);
        versionInfo = null;
        errorCode = 0;
        errorMessage = null;
    }

    /**
     * 需要同步，防止多线程下对普通变量读值和赋值不一致
     */
    synchronized void markFailed(final int errorCode, final String message) {
        setState(STATE_FAILED);
        this.errorCode = errorCode;
        this.errorMessage = message;

        // The listener is only weakly referenced. If the caller no longer holds it, the result is
        // still stored but nobody is notified.
        VersionCheckListener vc = getListener();
        if (vc != null) {
            vc.onFailed(errorCode, message);
            // 回调后清除弱引用
            listener.clear();
        }
    }

    // =======================================登录界面和退出界面对各种状态的同步===========================================

    /**
     * 需要同步，防止多线程下对普通变量读值和赋值不一致
     *
     * @param versionInfo 版本检查的结果
     */
    synchronized void markReady(final VersionInfo versionInfo) {
        setState(STATE_READY);
        this.versionInfo = versionInfo;
        VersionCheckListener vc = getListener();
        if (vc != null) {
            vc.onReady(versionInfo);
            // Clearing the reference makes the notification one-shot; a later listener must be
            // attached again to receive the cached result.
            listener.clear();
        }
    }

    /**
     * A null listener is ignored, and a new listener replaces any earlier one. While checking,
     * nothing happens here; the listener is notified when markReady or markFailed runs. In the
     * ready and failed cases it is called immediately, and the reference is kept rather than
     * cleared.
     */
    public final synchronized void attachListener(final VersionCheckListener listener) {
        if (listener != null) {
            this.listener = new WeakReference<VersionCheckListener>(listener);
            switch (state) {
                case STATE_IDLE:
                    // startCheck only posts the task; the state stays idle until the task calls
                    // markChecking on the work thread.
                    startCheck();
                    break;
                case STATE_READY:
                    listener.onReady(versionInfo);
                    break;
                case STATE_FAILED:
                    LogUtils.re(TAG, "version check failed" + ", errcode = " + errorCode);
                    listener.onFailed(errorCode, errorMessage);
                    break;
            }
        }
    }
    //======================外部调用的后台接口(登录界面接口)============================//

    /**
     * 立刻启动,发送版本更新请求
     */
    public final void startCheck() {
        // Each call posts a new task, and each task restarts from the checking state, clearing any
        // earlier result.
        SdkRuntime.getInstance().getThreadManager().getWorkHandler().post(new VersionCheckTask(this));
    }


    //======================生命周期==========================================================//
    @Override
    public final void onCreate() {
        // Returns the manager to idle with no cached result or error, so the next attachListener
        // starts a fresh check.
        reset();
    }

    @Override
    public final void onDestroy() {

    }

    /**
     * Each notification calls one of these methods, on the thread that ran markReady, markFailed
     * or attachListener, while the manager's lock is held.
     */
    public static interface VersionCheckListener {
        void onReady(final VersionInfo versionInfo);

        void onFailed(final int errorCode, final String errorMessage);
    }
    //======================业务的结果对象============================//

    public static final class VersionInfo {
        /**
         * 是否有更新
         */
        public boolean updateAvailable;
        /**
         * 是否强制更新
         */
        public boolean forceUpdate;
        /**
         * 是否静默更新
         */
        public boolean silentUpdate;
        /**
         * 下载更新的地址
         */
        public String downloadUrl;
        /**
         * 最新版本
         */
        public String latestVersion;
        /**
         * 输出对最新版的更新说明
         */
        public String message;


        //======================各个判断条件的获取方法============================//
        public final boolean isUpdateAvailable() {
            return updateAvailable;
        }

        public final boolean isForceUpdate() {
            return forceUpdate;
        }

        public final boolean isSilentUpdate() {
            return silentUpdate;
        }

        public final String getDownloadUrl() {
            return downloadUrl;
        }

        public final String getLatestVersion() {
            return latestVersion;
        }

        public final String getMessage() {
            return message;
        }
    }

}
