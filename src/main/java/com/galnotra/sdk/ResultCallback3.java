package com.galnotra.sdk;

public interface ResultCallback3 {

    void onComplete();

    void onRequestDone(ImageRequest request);
}
