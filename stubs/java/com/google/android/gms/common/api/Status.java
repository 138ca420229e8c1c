package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: the status code of a call (0 success, 12501 sign-in cancelled, ...).
 */
public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
