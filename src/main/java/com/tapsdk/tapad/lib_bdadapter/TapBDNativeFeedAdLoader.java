/*
 * Loads Baidu self-rendered feed ads for the SDK. It refuses with code 9999 until Baidu has
 * reported a successful start. Otherwise it hands the work to TapBDNativeLoader with the accepted
 * pixel size and a constructor reference that wraps each ad.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.content.Context;

import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;

/**
 * Loads Baidu self-rendered feed ads at the request's accepted size, one TapBDNativeFeedSession
 * per usable response.
 */
public final class TapBDNativeFeedAdLoader implements AdapterNativeFeedLoader {

    @Override
    public void load(Context context, AdapterLoadRequest request,
            AdapterLoadCallback<AdapterNativeFeedSession> callback) {
        // initSuccess turns true only after Baidu's init listener reports success, and a later
        // failed start clears it again.
        if (!TapBDManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "请初始化SDK");
            return;
        }
        TapBDNativeLoader.load(context, request, request.getAcceptedWidthPx(),
                request.getAcceptedHeightPx(), 0L, TapBDNativeFeedSession::new, callback);
    }
}
