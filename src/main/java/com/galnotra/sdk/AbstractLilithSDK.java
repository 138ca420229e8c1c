/*
 * Holds the game's Application and creates one proxy object that does the real work. sdkInit picks
 * the proxy class by the lilith_sdk_is_foreign config flag, loads it by name with reflection and
 * links it back to this object through setCaller. sdkInit must run before any of the public
 * game-facing methods, because each of them forwards its arguments to the proxy. While no proxy
 * exists, getProxy throws a LilithSDKException. If the class is missing, is not a LilithSDKProxy
 * or cannot be constructed, the error is only logged and the proxy stays null.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * Base of {@link LilithSDK}: holds the Application and the game-facing API ({@link LilithSDKDefaults}), which it
 * passes on to the proxy of the SDK's edition (overseas: {@code com.galnotra.sdk.abroad.LilithSDKAbroadProxy}).
 */
public abstract class AbstractLilithSDK {

    private static final String TAG = "AbstractLilithSDK";

    /**
     * Class.forName resolves this name or the next one in sdkInit. If the chosen class cannot be
     * loaded, the exception is caught and the proxy stays unset.
     */
    private static final String PROXY_ABROAD = "com.galnotra.sdk.abroad.LilithSDKAbroadProxy";

    private static final String PROXY_DOMESTIC = "com.galnotra.sdk.domestic.LilithSDKDomesticProxy";

    /**
     * A part that calls back into the SDK that created it
     */
    public interface SdkCaller {
        /**
         * sdkInit calls this right after constructing the proxy and before storing it in the
         * field, so the proxy knows its creator before any forwarded call reaches it.
         */
        void setCaller(AbstractLilithSDK caller);
    }

    /**
     * Only sdkInit sets this, and only to a non-null app. Until then getContext returns null and
     * isForeign returns false.
     */
    private Application application;

    private Locale locale;

    /**
     * Created at most once. Later sdkInit calls keep the existing proxy, even when they pass a
     * different Application.
     */
    private LilithSDKProxy proxy;

    /**
     * Stores the application and creates the proxy of the SDK's edition
     *
     * @param app the game's Application
     */
    protected final void sdkInit(Application app) {
        // A null app is ignored silently, which leaves both the application and the proxy unset.
        if (app == null) {
            return;
        }
        this.application = app;

        if (this.proxy == null) {
            // isForeign reads its config through the Application stored just above, so this line
            // has to come after that assignment.
            final String className = isForeign() ? PROXY_ABROAD : PROXY_DOMESTIC;
            try {
                Class<?> cls = Class.forName(className);
                // A class that does not implement LilithSDKProxy is skipped without any log entry,
                // and the proxy stays null.
                if (LilithSDKProxy.class.isAssignableFrom(cls)) {
                    // The no-argument constructor may be non-public. setAccessible lets
                    // newInstance call it anyway.
                    Constructor<?> constructor = cls.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    LilithSDKProxy created = (LilithSDKProxy) constructor.newInstance();
                    created.setCaller(this);
                    this.proxy = created;
                }
            } catch (Exception e) {
                // Any reflection failure is logged as a warning and not rethrown: a missing class,
                // no no-argument constructor, or a constructor that throws. The failure shows up
                // later, when getProxy throws a LilithSDKException.
                LogUtils.w(TAG, "warning:", e);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the same Application object as getApplication, typed as Context. It is null before
     * sdkInit.
     */
    public Context getContext() {
        return application;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Whether the SDK is the overseas edition (config lilith_sdk_is_foreign)
     */
    public boolean isForeign() {
        final Context context = getContext();
        // A null context gives false without reading the config. Otherwise false is passed to
        // getConfigValue as its default.
        return context != null && AppUtils.getConfigValue(context, "lilith_sdk_is_foreign", false);
    }

    /**
     * Retrieve the remote service instance
     *
     * @return Remote service instance, null until connected
     */
    public abstract RemoteService getRemoteService();

    /**
     * Every forwarding method below goes through this method, so a call made before a successful
     * sdkInit throws here and never dereferences a null proxy.
     */
    private LilithSDKProxy getProxy() {
        if (proxy == null) {
            throw new LilithSDKException("Invalid method invocation...");
        }
        return proxy;
    }

    public void startLogin(Activity act) {
        getProxy().startLogin(act);
    }

    public void startLogin(Activity act, LoginType type) {
        getProxy().startLogin(act, type);
    }

    public void quit(Activity act) {
        getProxy().quit(act);
    }

    public void startSwitchAccount(Activity act) {
        getProxy().startSwitchAccount(act);
    }

    public void startSwitchAccount(Activity act, LoginType target) {
        getProxy().startSwitchAccount(act, target);
    }

    public void acquireThirdPartyUserInfo(LoginType type, SDKRemoteCallback cb) {
        getProxy().acquireThirdPartyUserInfo(type, cb);
    }

    public void wechatSharePhoto(Activity act, int scene) {
        getProxy().wechatSharePhoto(act, scene);
    }

    public void wechatSharePhoto(Activity act, int scene, String absPathToFile) {
        getProxy().wechatSharePhoto(act, scene, absPathToFile);
    }

    public void wechatShareText(Activity act, String title, String description, String text, int scene) {
        getProxy().wechatShareText(act, title, description, text, scene);
    }

    public void wechatShareVideo(Activity act, String title, String description, String videoUrl, int scene) {
        getProxy().wechatShareVideo(act, title, description, videoUrl, scene);
    }

    public void wechatShareUrl(Activity act, String title, String description, String url, int scene) {
        getProxy().wechatShareUrl(act, title, description, url, scene);
    }

    public void setDefaultLoginBackground(int id) {
        getProxy().setDefaultLoginBackground(id);
    }

    public void facebookSharePhoto(Activity act, String imgPath) {
        getProxy().facebookSharePhoto(act, imgPath);
    }

    public void facebookSharePhoto(Activity act) {
        getProxy().facebookSharePhoto(act);
    }

    public void facebookShareLink(Activity act, String url, String title, String description, String previewImageUrl) {
        // The proxy takes the preview image url second, ahead of title and description, so the
        // arguments are passed in a different order from this method's signature.
        getProxy().facebookShareLink(act, url, previewImageUrl, title, description);
    }

    public void facebookLike(Activity act, String objId, SDKRemoteCallback cb) {
        getProxy().facebookLike(act, objId, cb);
    }

    public void facebookLikeWithBrowser(Activity act, String url) {
        getProxy().facebookLikeWithBrowser(act, url);
    }

    public void facebookLike(Activity act, String url) {
        getProxy().facebookLike(act, url);
    }

    public void facebookAppInvite(Activity act, String url, SDKRemoteCallback cb) {
        getProxy().facebookAppInvite(act, url, cb);
    }

    public void facebookGameRequest(Activity act, String message, String title, String objectId, String data,
                                    int actionType, SDKRemoteCallback callback) {
        // The proxy takes objectId, title, message, in the reverse of the order of the first three
        // strings in the public signature.
        getProxy().facebookGameRequest(act, objectId, title, message, data, actionType, callback);
    }

    public void facebookPullGameRequests(String reqId, int page, SDKRemoteCallback cb) {
        getProxy().facebookPullGameRequests(reqId, page, cb);
    }

    public void querySkuItemDetails(String[] skuCodes, SDKRemoteCallback cb) {
        getProxy().querySkuItemDetails(skuCodes, cb);
    }

    public void startPay(Activity act, String productId, String trueProductName) {
        getProxy().startPay(act, productId, trueProductName);
    }

    public void startPay(Activity act, int amount, String aliasCurrency, String extId, String exData) {
        getProxy().startPay(act, amount, aliasCurrency, extId, exData);
    }

    public void sendAssociateEmailVerifyCode(String email, SDKRemoteCallback sdkRemoteCallback) {
        getProxy().sendAssociateEmailVerifyCode(email, sdkRemoteCallback);
    }

    public void associateEmail(String email, String password, SDKRemoteCallback sdkRemoteCallback) {
        getProxy().associateEmail(email, password, sdkRemoteCallback);
    }

    public void dissociateEmail(String password, SDKRemoteCallback sdkRemoteCallback) {
        getProxy().dissociateEmail(password, sdkRemoteCallback);
    }

    public void sendAssociatePhoneNumberVerifyCode(String phoneNumber, SDKRemoteCallback sdkRemoteCallback) {
        getProxy().sendAssociatePhoneNumberVerifyCode(phoneNumber, sdkRemoteCallback);
    }

    public void associatePhoneNumber(String verifyCode, String phoneNumber, SDKRemoteCallback sdkRemoteCallback) {
        getProxy().associatePhoneNumber(verifyCode, phoneNumber, sdkRemoteCallback);
    }

    public void dissociatePhone(String password, SDKRemoteCallback sdkRemoteCallback) {
        getProxy().dissociatePhone(password, sdkRemoteCallback);
    }

    public void bindLogin(Activity act, LoginType type) {
        getProxy().bindLogin(act, type);
    }

    public void startProtocolView(Activity activity) {
        getProxy().startProtocolView(activity);
    }
}
