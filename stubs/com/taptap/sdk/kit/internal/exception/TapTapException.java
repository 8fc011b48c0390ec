// Stand-in for TapTap SDK v4 (com.taptap.sdk.kit.internal.exception): the error a callback gets.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
