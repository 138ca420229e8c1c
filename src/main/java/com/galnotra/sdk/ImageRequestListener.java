/*
 * Callback interface for being attached and for receiving each image request.
 */
package com.galnotra.sdk;

public interface ImageRequestListener {

    void onAttached();

    void onImageRequested(ImageRequest request);
}
