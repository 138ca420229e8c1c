/*
 * Reports an overseas operation's outcome as a success flag, a code and extra data.
 */
package com.galnotra.sdk;

import android.os.Bundle;

/**
 * 海外版管理类的结果回调
 */
public interface AbroadCallback {
    void onCallback(boolean success, int code, Bundle extra);
}
