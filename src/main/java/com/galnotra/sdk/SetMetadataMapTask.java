/*
 * Copies a caller's metadata map into a map of MetadataValue objects and stores that map in the
 * campaign cache in one call. The result is the String array that putMetadataMap returns, and
 * setMetadataMap hands it back to its blocked caller.
 */
package com.galnotra.sdk;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class SetMetadataMapTask extends Tasks.ResultTask<String[]> {
    final Map metadata;

    SetMetadataMapTask(Map metadata) {
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) metadata.entrySet()) {
            // Location values are skipped without notice, and every other value is wrapped
            // whatever its type.
            if (!(entry.getValue() instanceof Location)) {
                MetadataValue metadataValue = new MetadataValue(entry.getValue());
                hashMap.put(entry.getKey(), metadataValue);
            }
        }
        result = ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.putMetadataMap(hashMap);
    }
}
