/*
 * Holds the current User and a Bundle of string values for the session. setUser ignores null, so
 * the user can be cleared only through the public field. Every key-based method treats a null or
 * empty key as absent: reads return null or false, and writes do nothing.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

/**
 * 用户数据管理类
 *
 */
public final class UserSession extends BaseManager {

    public User user;
    private final Bundle bundle = new Bundle();

    public final User getUser() {
        return user;
    }

    public final String getString(final String key) {
        return !TextUtils.isEmpty(key) ? bundle.getString(key) : null;
    }

    public final void setUser(final User user) {
        if (user != null) {
            this.user = user;
        }
    }

    public final void putString(final String key, final String value) {
        if (!TextUtils.isEmpty(key)) {
            bundle.putString(key, value);
        }
    }

    public final boolean containsKey(final String key) {
        return !TextUtils.isEmpty(key) ? bundle.containsKey(key) : false;
    }

    public final void remove(final String key) {
        if (!TextUtils.isEmpty(key)) {
            bundle.remove(key);
        }
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onDestroy() {

    }
}
