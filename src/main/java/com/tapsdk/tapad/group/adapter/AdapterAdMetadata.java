package com.tapsdk.tapad.group.adapter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Session metadata taken from a provider's extra-info map.
 */
public final class AdapterAdMetadata {
    private AdapterAdMetadata() {
    }

    /**
     * A copy of the provider's map that later provider changes do not reach; null gives an empty map.
     */
    public static Map<String, Object> fromProvider(Map<String, ?> providerInfo) {
        if (providerInfo == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(new LinkedHashMap<String, Object>(providerInfo));
    }
}
