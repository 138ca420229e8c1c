/*
 * Wraps a Date in a MetadataValue and stores it under the key in the campaign cache. The result is
 * putMetadata's flag, which setDateMeta returns to its blocked caller.
 */
package com.galnotra.sdk;

import java.util.Date;

final class SetDateMetaTask extends Tasks.ResultTask<Boolean> {
    final String key;
    final Date value;

    SetDateMetaTask(String key, Date value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        result = ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.putMetadata(key, new MetadataValue(value));
    }
}
