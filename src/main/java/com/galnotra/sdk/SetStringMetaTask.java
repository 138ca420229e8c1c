/*
 * Wraps a String in a MetadataValue and stores it under the key in the campaign cache. The result
 * is putMetadata's flag, which setStringMeta returns to its blocked caller.
 */
package com.galnotra.sdk;

final class SetStringMetaTask extends Tasks.ResultTask<Boolean> {
    final String key;
    final String value;

    SetStringMetaTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        result = ComponentRegistry.ComponentRegistryHolder.getInstance().campaignCache.putMetadata(key, new MetadataValue(value));
    }
}
