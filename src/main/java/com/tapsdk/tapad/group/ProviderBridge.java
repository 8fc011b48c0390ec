package com.tapsdk.tapad.group;

import org.json.JSONArray;

/**
 * Asks the core for the provider notices of a request's loaded attempts; null when it can't answer.
 */
public interface ProviderBridge {
    JSONArray requestNotices(String adRequestId, JSONArray requests, boolean mode);
}
