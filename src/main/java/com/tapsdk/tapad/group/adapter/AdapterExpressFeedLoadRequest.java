package com.tapsdk.tapad.group.adapter;

public final class AdapterExpressFeedLoadRequest {
    private final AdapterLoadRequest common;

    public AdapterExpressFeedLoadRequest(AdapterLoadRequest common) {
        this.common = common;
    }

    public AdapterLoadRequest getCommon() {
        return common;
    }
}
