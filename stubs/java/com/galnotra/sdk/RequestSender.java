package com.galnotra.sdk;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Stand-in for Helpshift's sync request sender (a renamed Helpshift internal). Helpshift's servers are not rebuilt
 * here, so a request gets no response (the future holds null).
 */
public class RequestSender {
    private final HttpNetworkClient client;
    private final Mode mode;
    private final ExecutorService executor;

    private RequestSender(HttpNetworkClient client, Mode mode, ExecutorService executor) {
        this.client = client;
        this.mode = mode;
        this.executor = executor;
    }

    public static RequestSender create(HttpNetworkClient client, Mode mode, ExecutorService executor) {
        return new RequestSender(client, mode, executor);
    }

    public Future<?> send(SyncRequest request) {
        return CompletableFuture.completedFuture(null);
    }

    public enum Mode {
        STANDARD
    }
}
