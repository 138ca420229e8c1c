package com.google.android.gms.internal;

import java.util.Collections;
import java.util.Map;

/** Stand-in for Volley's StringRequest as bundled in Google Play services (obfuscated name kept). */
public class zzab {
    private final int method;
    private final String url;
    private final zzm.zzb<String> listener;
    private final zzm.zza errorListener;

    public zzab(int method, String url, zzm.zzb<String> listener, zzm.zza errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** The request body; none by default. */
    public byte[] zzp() {
        return null;
    }
}
