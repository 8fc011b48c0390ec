package com.tapsdk.tapad.group.adapter;

import java.util.List;
import java.util.Map;

/**
 * The host's answer to one load.
 */
public interface AdapterLoadCallback<T> {
    void onSuccess(List<T> sessions);

    void onFailure(int code, String message);

    /**
     * A provider load hands the host the handler of the provider notices for this attempt.
     */
    default void onProviderNotice(AdapterConsumer<Map<String, Object>> handler) {
    }
}
