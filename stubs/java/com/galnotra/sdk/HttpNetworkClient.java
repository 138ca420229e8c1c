package com.galnotra.sdk;

/** Stand-in for Helpshift's network client (a renamed Helpshift internal). */
public class HttpNetworkClient {
    private final HttpStack stack;

    public HttpNetworkClient(HttpStack stack) {
        this.stack = stack;
    }
}
