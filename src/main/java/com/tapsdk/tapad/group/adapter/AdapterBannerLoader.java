package com.tapsdk.tapad.group.adapter;

import android.content.Context;

public interface AdapterBannerLoader {
    void load(Context context, AdapterBannerLoadRequest request, AdapterLoadCallback<AdapterBannerSession> callback);
}
