package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzab;
import com.google.android.gms.analytics.internal.zzw;

/**
 * The analytics backend that the dispatch tasks call.
 */
public interface Dispatcher {
    void dispatch();

    void drain();

    void dispatchItem(zzab item);

    void handleRequest();

    void handleServiceRequest(zzw request);
}
