/*
 * Pairs a response code with a message. isSuccess holds only for code 0, and toString shows both,
 * for example "BillingResult: User canceled. (response: -1005)".
 */
package com.galnotra.sdk;

/**
 * 计费操作的结果：Google Play 的响应码（0 为成功）或 BillingHelper 自己的错误码（负数），以及说明
 */
public final class BillingResult {

    public int responseCode;
    public String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public final boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public final String toString() {
        return "BillingResult: " + message + " (response: " + responseCode + ")";
    }
}
