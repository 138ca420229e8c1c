/*
 * Returns a binder proxy whose implementation class is chosen by a config flag. It defaults to the
 * domestic class and switches to the abroad class when the foreign flag is true. The chosen class
 * is loaded by reflection, built with this service as its Context, initialised and returned. Any
 * failure in loading, casting, constructing or initialising is logged, and the binder returned is
 * null.
 */
package com.galnotra.sdk.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galnotra.sdk.AbstractSdkRemoteProxy;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.reflect.Constructor;

public class SDKRemoteService extends Service {
    private static final String TAG = "SDKRemoteService";

    @Override
    public IBinder onBind(Intent intent) {
        String className = "com.galnotra.sdk.domestic.SDKRemoteDomestic";
        if (AppUtils.getConfigValue(this, "lilith_sdk_is_foreign", false)) {
            className = "com.galnotra.sdk.abroad.SDKRemoteAbroad";
        }

        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> cls = Class.forName(className);
                Constructor<?> constructor = cls.getDeclaredConstructor(new Class<?>[]{Context.class});
                // Lets a non-public constructor with a single Context parameter be used.
                constructor.setAccessible(true);
                AbstractSdkRemoteProxy proxy = (AbstractSdkRemoteProxy) constructor.newInstance(this);
                // init runs before the return, so a bound client never receives a proxy that has
                // not been initialised.
                proxy.init();

                return proxy;
            } catch (Exception e) {
                // A missing class, a missing constructor, a class that is not a proxy, or an
                // exception thrown by init all land here.
                LogUtils.w(TAG, "warning:", e);
            }
        }

        return null;
    }
}
