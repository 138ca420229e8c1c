package com.galnotra.sdk;

/** Stand-in for Helpshift's network error (a renamed Helpshift internal): it carries the HTTP status, if any. */
public class NetworkException extends Exception {
    private final Integer statusCode;

    public NetworkException(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
