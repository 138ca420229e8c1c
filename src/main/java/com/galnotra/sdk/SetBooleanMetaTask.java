/*
 * Wraps a Boolean in a MetadataValue and stores it under the key in the campaign cache. The result
 * is putMetadata's flag, which setBooleanMeta returns to its blocked caller.
 */
package com.galnotra.sdk;

final class SetBooleanMetaTask extends Tasks.ResultTask<Boolean> {
    final String key;
    final Boolean value;

    SetBooleanMetaTask(String key, Boolean value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        result = ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.putMetadata(key, new MetadataValue(value));
    }
}
