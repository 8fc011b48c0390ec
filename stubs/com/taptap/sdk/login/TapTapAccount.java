// Stand-in for TapTap SDK v4 login (com.taptap.sdk.login): a signed-in account.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;

    public TapTapAccount(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
