package com.galnotra.sdk.common.constant;

/**
 * Payment types of the SDK; {@link #getPayType()} is the number sent to the server as "pay_type".
 */
public enum PayType {
    TYPE_NONE(-1),
    TYPE_ALI(1),
    TYPE_WECHAT(2),
    TYPE_UNION(3),
    TYPE_GOOGLE(4),
    TYPE_PLAY_PHONE(5),
    TYPE_MY_CARD(6),
    TYPE_PAYSSION(7);

    private final int payType;

    PayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }
}
