/*
 * Wraps an Integer in a MetadataValue and stores it under the key in the campaign cache. The
 * result is putMetadata's flag, which setIntegerMeta returns to its blocked caller.
 */
package com.galnotra.sdk;

final class SetIntegerMetaTask extends Tasks.ResultTask<Boolean> {
    final String key;
    final Integer value;

    SetIntegerMetaTask(String key, Integer value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        result = ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.putMetadata(key, new MetadataValue(value));
    }
}
