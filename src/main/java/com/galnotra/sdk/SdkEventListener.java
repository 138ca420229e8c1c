package com.galnotra.sdk;

public interface SdkEventListener {

    void onValueAdded(String value);

    void onValueRemoved(String value);

    void onImageRequest(ImageRequest action, String value);

    void onEntryRemoved(String key, String value);

    void onEntryAdded(String key, String value);

    void onStarted();

    void onFinished();

}
