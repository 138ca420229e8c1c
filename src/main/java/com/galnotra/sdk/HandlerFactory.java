/*
 * Maps a handler-type constant to a new protocol handler. createValue overrides the
 * KeyedInstanceCache hook and only delegates to newHandler.
 */
package com.galnotra.sdk;

public final class HandlerFactory extends KeyedInstanceCache {

	public static final int HANDLER_LOGIN = 0;
	public static final int HANDLER_REGISTER = 1;
	public static final int HANDLER_LOGIN_PROTO = 2;
    public static final int HANDLER_ASSOCIATION = 3;
    public static final int HANDLER_ACCOUNT_INFO = 4;
    public static final int HANDLER_ASSOCIATE_PROTO = 5;
    public static final int HANDLER_CODE_VERIFY = 6;
    public static final int HANDLER_TYPE_7 = 7;

    @Override
    protected final Object createValue(int type) {
        return newHandler(type);
    }

    /**
     * Each listed constant yields a fresh instance. Any other value, HANDLER_TYPE_7 included,
     * falls through the switch and returns null.
     */
    private static BaseProtoHandler newHandler(int type) {
    	BaseProtoHandler handler = null;
        switch (type) {
        	case HANDLER_LOGIN: {
        		handler = new LoginHandler();
        		break;
        	}
			case HANDLER_REGISTER: {
				handler = new RegisterHandler();
				break;
			}
			case HANDLER_LOGIN_PROTO: {
				handler = new LoginProtoHandler();
				break;
			}
            case HANDLER_ASSOCIATION: {
                handler = new AssociationManager();
                break;
            }
            case HANDLER_ACCOUNT_INFO: {
                handler = new AccountInfoHandler();
                break;
            }
            case HANDLER_ASSOCIATE_PROTO: {
                handler = new AssociateProtoHandler();
                break;
            }
            case HANDLER_CODE_VERIFY: {
                handler = new CodeVerifyHandler();
                break;
            }
        }
        return handler;
    }

}
