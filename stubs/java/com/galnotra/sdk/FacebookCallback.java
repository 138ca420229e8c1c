package com.galnotra.sdk;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (under the name the project gives it): the result of a Facebook
 * login or dialog.
 */
public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(SdkRuntimeException error);
}
