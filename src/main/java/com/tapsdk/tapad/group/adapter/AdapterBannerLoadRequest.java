package com.tapsdk.tapad.group.adapter;

public final class AdapterBannerLoadRequest {
    private final AdapterLoadRequest common;

    public AdapterBannerLoadRequest(AdapterLoadRequest common) {
        this.common = common;
    }

    public AdapterLoadRequest getCommon() {
        return common;
    }
}
