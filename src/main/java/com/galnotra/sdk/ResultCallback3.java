package com.galnotra.sdk;

public interface ResultCallback3 {

    void onAttached();

    void onImageRequested(ImageRequest request);
}
