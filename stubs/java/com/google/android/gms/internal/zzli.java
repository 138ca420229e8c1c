package com.google.android.gms.internal;

import android.view.View;

import com.google.android.gms.ads.internal.overlay.zzd;

/** Stand-in for Google Play services ads' web-view client (obfuscated name kept). */
public class zzli {
    public AdWebView a;
    public ViewListener b;
    private OverlayListener overlayListener;

    public static OverlayListener d(zzli client) {
        return client.overlayListener;
    }

    public static void a(zzli client, OverlayListener listener) {
        client.overlayListener = listener;
    }

    /** The ad web view the client serves. */
    public interface AdWebView {
        void zzuu();

        zzd zzuh();

        View getView();
    }

    /** Told when the web view is ready. */
    public interface ViewListener {
        void zzj(View view);
    }

    /** Told when the overlay goes away. */
    public interface OverlayListener {
        void zzen();
    }
}
