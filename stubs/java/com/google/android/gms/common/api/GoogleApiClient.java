/*
 * A connection only checks whether the Play services package is installed, and the listeners are
 * told the outcome on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient; Google's services are not rebuilt here. Connecting succeeds
 * when the Google Play services package ({@code com.google.android.gms}) is installed, and fails with
 * {@link ConnectionResult#SERVICE_MISSING} otherwise; the listeners are told on the main thread.
 */
public class GoogleApiClient {

    public static final String GMS_PACKAGE = "com.google.android.gms";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    public void connect() {
        synchronized (this) {
            if (connected || connecting) {
                return;
            }
            connecting = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean available = isServiceInstalled();
                synchronized (GoogleApiClient.this) {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = available;
                }
                if (available) {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                }
            }
        });
    }

    public synchronized void disconnect() {
        connected = false;
        connecting = false;
    }

    private boolean isServiceInstalled() {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            if (callbacks != null) {
                connectionCallbacks.add(callbacks);
            }
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener != null) {
                failedListeners.add(listener);
            }
            return this;
        }

        /**
         * The API and its options are ignored, whereas the library records them for the client.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        /**
         * This builds even when no API was added, whereas the library's build() throws in that
         * case.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
