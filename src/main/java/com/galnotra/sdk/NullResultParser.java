/*
 * Parser implementation whose zzh and zzqu both return null; zzh neither reads nor closes the
 * given stream.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzkn;

import java.io.InputStream;

public final class NullResultParser implements zzkn.zza {

    private static Void parsedResult() {
        return null;
    }

    private static Void fallbackResult() {
        return null;
    }

    @Override
    public Void zzh(InputStream input) {
        return null;
    }

    @Override
    public Void zzqu() {
        return null;
    }
}
