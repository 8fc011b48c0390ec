// Stand-in for the HYKB anti-addiction SDK (com.m3839.sdk.single): the init result listener.
package com.m3839.sdk.single;

public interface UnionV2FcmListener {
    void onSucceed(UnionFcmUser user);

    void onFailed(int code, String message);
}
