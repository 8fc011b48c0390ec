package com.tapsdk.tapad.internal.runtime;

/**
 * Raw answer of a module call: a status code (positive on success) and the reply bytes.
 */
public final class WasmCallResult {
    public final int code;
    public final byte[] data;

    public WasmCallResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }
}
