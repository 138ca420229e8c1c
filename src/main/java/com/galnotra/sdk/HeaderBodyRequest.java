/*
 * Request subclass of zzab that swaps in the body and headers given at construction, falling back
 * to the superclass values when either is null.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzab;
import com.google.android.gms.internal.zzkn;
import com.google.android.gms.internal.zzm;

import java.util.Map;

public final class HeaderBodyRequest extends zzab {

    final zzkn owner;
    final byte[] body;
    final Map headers;

    public HeaderBodyRequest(zzkn owner, int method, String url, zzm.zzb listener, zzm.zza errorListener, byte[] body, Map headers) {
        super(method, url, listener, errorListener);

        this.owner = owner;
        this.body = body;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only null falls back; an empty map is still returned in place of the superclass headers.
        return this.headers == null ? super.getHeaders() : this.headers;
    }

    @Override
    public byte[] zzp() {
        return this.body == null ? super.zzp() : this.body;
    }
}
