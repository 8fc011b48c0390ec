package com.tapsdk.tapad.group;

import java.util.Map;

/**
 * Receives the dispatcher's facts: 24 for provider parameters, 80 for settlements.
 */
public interface NoticeSink {
    void emit(int code, Map<String, ?> fields);
}
