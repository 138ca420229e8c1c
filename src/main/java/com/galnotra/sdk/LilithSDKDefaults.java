/*
 * Abstract base that declares the SDK's public entry points: login, logout, account switching,
 * third-party user info, sharing, likes, invites and game requests, SKU queries and payment, email
 * and phone association, account binding and the protocol screen. No method is abstract, so a
 * subclass compiles while overriding any subset, and a missing override surfaces only at runtime
 * as the SDK exception with the message "Invalid method invocation...". Overloads are separate
 * methods: overriding startLogin(Activity) leaves startLogin(Activity, LoginType) still throwing.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;

/**
 * Default implementations; each method throws until a subclass overrides it.
 */
public abstract class LilithSDKDefaults
{
    /**
     * 用户登录、注册
     */
    public void startLogin(Activity act) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 用户登录、注册
     */
    public void startLogin(Activity act, LoginType type) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 用户登出
     */
    public void quit(Activity act) { throw new LilithSDKException("Invalid method invocation...");}

    /**
     * Initiate a switch account.
     *
     * @param act The calling Activity
     */
    public void startSwitchAccount(final Activity act) { throw new LilithSDKException("Invalid method invocation...");}

    /**
     * Initiate a switch account.
     *
     * @param act The calling Activity
     */
    public void startSwitchAccount(final Activity act, LoginType target) { throw new LilithSDKException("Invalid method invocation...");}

    /**
     * Takes the LoginType whose account info is wanted and returns nothing, so any result must
     * arrive through cb.
     */
    public void acquireThirdPartyUserInfo(LoginType type, SDKRemoteCallback cb) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 微信分享图片.
     *
     * @param act the Activity
     */
    public void wechatSharePhoto(Activity act, int scene) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 微信分享图片.
     *
     * @param act the Activity
     */
    public void wechatSharePhoto(Activity act, int scene, String absPathToFile) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 微信分享文本.
     *
     * @param act the Activity
     */
    public void wechatShareText(Activity act, String title, String description, String text, int scene) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 微信分享视频.
     *
     * @param act the Activity
     */
    public void wechatShareVideo(Activity act, String title, String description, String videoUrl, int scene) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 微信分享URL.
     *
     * @param act the Activity
     */
    public void wechatShareUrl(Activity act, String title, String description, String url, int scene) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 设置默认的登录背景.
     */
    public void setDefaultLoginBackground(@DrawableRes int id) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * Takes a path to the image to share. The no-path overload below is a separate method that
     * needs its own override.
     */
    public void facebookSharePhoto(Activity act, String imgPath) { throw new LilithSDKException("Invalid method invocation..."); }

    public void facebookSharePhoto(Activity act) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * url is annotated non-null, and the title, description and preview image URL are annotated
     * nullable. These annotations inform lint and IDE checks, but nothing here enforces them at
     * runtime.
     */
    public void facebookShareLink(Activity act, @NonNull String url, @Nullable String title,
                                  @Nullable String description, @Nullable String previewImageUrl) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * This is the only like variant that takes an object id and reports through a callback. The
     * facebookLike and facebookLikeWithBrowser variants below take a URL and have no callback.
     */
    public void facebookLike(Activity act, String objId, SDKRemoteCallback cb) { throw new LilithSDKException("Invalid method invocation..."); }

    public void facebookLikeWithBrowser(Activity act, String url) { throw new LilithSDKException("Invalid method invocation..."); }

    public void facebookLike(Activity act, String url) { throw new LilithSDKException("Invalid method invocation..."); }

    public void facebookAppInvite(Activity act, String url, SDKRemoteCallback cb) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * The object id, data, action type and callback are declared final, which lets anonymous
     * classes in an override capture them directly.
     */
    public void facebookGameRequest(Activity act, String message, String title, final String objectId,
                                    final String data, final int actionType, final SDKRemoteCallback callback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * GameRequestFetchThread works with the same pair, a request id and a page number, and sends
     * them as req_id and page.
     */
    public void facebookPullGameRequests(String reqId, int page, SDKRemoteCallback cb) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 查询SKU
     */
    public void querySkuItemDetails(String[] skuCodes, SDKRemoteCallback cb) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * One of two startPay overloads. This one names a product id and trueProductName, while the
     * one at the end takes an amount, currency alias and extra strings. Each throws until it is
     * overridden on its own.
     */
    public void startPay(Activity act, String productId, String trueProductName) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 发送关联邮箱验证码
     *
     */
    public void sendAssociateEmailVerifyCode(String email, SDKRemoteCallback sdkRemoteCallback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 关联邮箱
     *
     */
    public void associateEmail(String email, String password, SDKRemoteCallback sdkRemoteCallback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 解除关联邮箱
     *
     */
    public void dissociateEmail(String password, SDKRemoteCallback sdkRemoteCallback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 发送关联手机验证码
     *
     */
    public void sendAssociatePhoneNumberVerifyCode(String phoneNumber, SDKRemoteCallback sdkRemoteCallback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 关联手机
     *
     */
    public void associatePhoneNumber(String verifyCode, String phoneNumber, SDKRemoteCallback sdkRemoteCallback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 解除关联手机
     *
     */
    public void dissociatePhone(String password, SDKRemoteCallback sdkRemoteCallback) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * 用户绑定账号
     */
    public void bindLogin(Activity act, final LoginType type) { throw new LilithSDKException("Invalid method invocation..."); }

    public void startProtocolView(Activity activity) { throw new LilithSDKException("Invalid method invocation..."); }

    /**
     * The amount is a plain int, and aliasCurrency, extId and exData are plain strings that carry
     * no checks at this level.
     */
    public void startPay(Activity act, int amount, String aliasCurrency, String extId, String exData) { throw new LilithSDKException("Invalid method invocation..."); }
}
