package com.galnotra.sdk;

public final class HandlerFactory extends KeyedInstanceCache {

	public static final int HANDLER_TYPE_0 = 0;
	public static final int HANDLER_TYPE_1 = 1;
	public static final int HANDLER_TYPE_2 = 2;
    public static final int HANDLER_TYPE_3 = 3;
    public static final int HANDLER_TYPE_4 = 4;
    public static final int HANDLER_TYPE_5 = 5;
    public static final int HANDLER_TYPE_6 = 6;
    public static final int HANDLER_TYPE_7 = 7;

    @Override
    protected final Object createValue(int type) {
        return newHandler(type);
    }

    private static BaseProtoHandler newHandler(int type) {
    	BaseProtoHandler handler = null;
        switch (type) {
        	case HANDLER_TYPE_0: {
        		handler = new LoginHandler();
        		break;
        	}
			case HANDLER_TYPE_1: {
				handler = new RegisterHandler();
				break;
			}
			case HANDLER_TYPE_2: {
				handler = new LoginProtoHandler();
				break;
			}
            case HANDLER_TYPE_3: {
                handler = new AssociationManager();
                break;
            }
            case HANDLER_TYPE_4: {
                handler = new AccountInfoHandler();
                break;
            }
            case HANDLER_TYPE_5: {
                handler = new AssociateProtoHandler();
                break;
            }
            case HANDLER_TYPE_6: {
                handler = new CodeVerifyHandler();
                break;
            }
        }
        return handler;
    }

}
