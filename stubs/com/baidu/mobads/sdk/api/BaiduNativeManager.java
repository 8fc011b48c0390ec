// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the self-rendered (feed) ad request.
// A load answers on the main thread with one NativeResponse built from the placement and size.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final String placementId;

    public BaiduNativeManager(Context context, String placementId, boolean isCacheVideo, int timeoutMs) {
        this.placementId = placementId;
    }

    // Nothing is downloaded ahead here.
    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onNativeFail(StandInAd.NO_AD, StandInAd.NO_AD_TEXT, null);
            } else {
                listener.onNativeLoad(Collections.singletonList(
                        new NativeResponse(placementId, parameters.width, parameters.height)));
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNoAd(int code, String message, NativeResponse ad);

        void onNativeFail(int code, String message, NativeResponse ad);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
