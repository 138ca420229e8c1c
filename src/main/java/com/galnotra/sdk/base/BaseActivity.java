package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.galnotra.sdk.AbstractObserver;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * 所有SDK界面的基类
 * <p>
 * Keeps the activity in the SDK's activity record, applies the screen orientation of the game, and hands the life
 * cycle and the activity results of the activities marked {@link NotifyLifeCycle} (or with {@link #lifeCycleEnabled})
 * to the observers of event 100 ({@code ActivityResultReceiver}), keyed by the activity's class name.
 */
public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    // 生命周期事件
    public static final int EVENT_LIFE_CYCLE = 100;
    public static final int STAGE_DESTROY = 5;
    public static final int STAGE_ACTIVITY_RESULT = 7;
    public static final int STAGE_PERMISSIONS_RESULT = 8;

    // 界面方向，与游戏主界面一致
    private static volatile int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    // 界面没有自己的布局（透明界面）
    protected boolean noContentView = false;
    // 通知生命周期
    protected boolean lifeCycleEnabled = false;

    /**
     * 设置SDK界面的方向
     * @param orientation one of the {@code ActivityInfo.SCREEN_ORIENTATION_*} values
     */
    public static void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /**
     * 游戏设置的界面方向
     * @param mode one of the {@code ActivityInfo.SCREEN_ORIENTATION_*} values
     */
    public static void setMode(int mode) {
        setScreenOrientation(mode);
    }

    private boolean isLifeCycleNotified() {
        return lifeCycleEnabled || getClass().isAnnotationPresent(NotifyLifeCycle.class);
    }

    private void notifyLifeCycle(int stage, Object... args) {
        if (isLifeCycleNotified()) {
            SdkRuntime.getInstance().dispatchEvent(EVENT_LIFE_CYCLE, getClass().getName(), stage, args);
        }
    }

    /**
     * 注册事件监听
     * @param listener the observer
     * @param type the delivery of the events, see {@code AbstractObserver.TYPE_*}
     */
    protected final void registerListener(AbstractObserver listener, int type) {
        SdkRuntime.getInstance().addListenerAt(listener, type);
    }

    protected final void addRegisterObserver(AbstractObserver listener, int type) {
        registerListener(listener, type);
    }

    protected final void addLoginObserver(AbstractObserver listener, int type) {
        registerListener(listener, type);
    }

    /**
     * 结束所有SDK界面
     */
    protected void finishPage() {
        SdkRuntime.getInstance().getActivityRecord().finishAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (noContentView) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            try {
                setRequestedOrientation(screenOrientation);
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        SdkRuntime.getInstance().getActivityRecord().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkRuntime.getInstance().getActivityRecord().removeActivity(this);
        notifyLifeCycle(STAGE_DESTROY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        notifyLifeCycle(STAGE_ACTIVITY_RESULT, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        notifyLifeCycle(STAGE_PERMISSIONS_RESULT, requestCode, permissions, grantResults);
    }
}
