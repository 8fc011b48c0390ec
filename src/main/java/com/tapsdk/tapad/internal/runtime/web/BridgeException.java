package com.tapsdk.tapad.internal.runtime.web;

/**
 * A creative bridge message broke a rule; code names the rule.
 */
public final class BridgeException extends Exception {
    public final String code;

    public BridgeException(String code, String message) {
        super(message);
        this.code = code;
    }
}
