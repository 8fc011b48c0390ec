package com.tapsdk.tapad.internal.runtime;

/**
 * A compiled module hosted by DirichletRuntime. Each call takes a command number and a payload and
 * answers with a WasmCallResult.
 */
public abstract class WasmModule {

    public abstract WasmCallResult call(int command, byte[] payload);

    /**
     * Asked by the runtime before a module runs a guarded host call.
     */
    public interface SecurityExecPermission {
        boolean isAllowed();
    }
}
