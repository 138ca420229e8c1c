package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

/**
 * Observer of the SDK's results in the game's process (see {@link LilithSDK#addSDKObserver(SDKObserver)}).
 * Override the hooks of the results wanted. The SDK holds observers weakly: keep a reference to yours.
 */
public abstract class SDKObserver extends AbstractObserver {

    public static final int EVENT_LOGIN = 3;
    public static final int EVENT_BIND = 4;
    public static final int EVENT_PAY = 5;
    public static final int EVENT_SWITCH_ACCOUNT = 6;

    @Override
    protected final void onUpdate(int event, Object[] args) {
        if (args == null) {
            return;
        }
        switch (event) {
            case EVENT_LOGIN:
            case EVENT_SWITCH_ACCOUNT: {
                if (args.length >= 3 && args[0] instanceof Boolean) {
                    // failure: false, login type, error code
                    LoginType type = asLoginType(args[1]);
                    int code = asInt(args[2]);
                    if (event == EVENT_LOGIN) {
                        onLoginFailed(type, code);
                    } else {
                        onSwitchAccountFailed(type, code);
                    }
                } else if (args.length >= 3) {
                    // success: uid, token, login type
                    long uid = asLong(args[0]);
                    String token = (String) args[1];
                    LoginType type = asLoginType(args[2]);
                    if (event == EVENT_LOGIN) {
                        onLoginFinish(uid, token, type);
                    } else {
                        onSwitchAccountFinish(uid, token, type);
                    }
                }
                break;
            }

            case EVENT_BIND: {
                if (args.length >= 4) {
                    onBindFinish(Boolean.TRUE.equals(args[0]), asLong(args[1]), (String) args[2], asLoginType(args[3]));
                }
                break;
            }

            case EVENT_PAY: {
                if (args.length >= 4) {
                    onPayFinish(Boolean.TRUE.equals(args[0]), asInt(args[1]), (String) args[2],
                            args[3] instanceof PayType ? (PayType) args[3] : null);
                }
                break;
            }

            default:
                break;
        }
    }

    private static LoginType asLoginType(Object value) {
        return value instanceof LoginType ? (LoginType) value : null;
    }

    private static long asLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static int asInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    /**
     * A login finished
     */
    protected void onLoginFinish(long uid, String token, LoginType type) {
    }

    /**
     * A login failed
     */
    protected void onLoginFailed(LoginType type, int errCode) {
    }

    /**
     * A bind finished; on failure uid is 0 and type null
     */
    protected void onBindFinish(boolean success, long uid, String token, LoginType type) {
    }

    /**
     * A payment finished
     */
    protected void onPayFinish(boolean success, int price, String itemId, PayType type) {
    }

    /**
     * A switch of account finished
     */
    protected void onSwitchAccountFinish(long uid, String token, LoginType type) {
    }

    /**
     * A switch of account failed
     */
    protected void onSwitchAccountFailed(LoginType type, int errCode) {
    }
}
