/*
 * Single-method contract for objects that produce a T through build.
 */
package com.galnotra.sdk.base.downloader;

public interface AbstractBuilder<T> {
    T build();
}
