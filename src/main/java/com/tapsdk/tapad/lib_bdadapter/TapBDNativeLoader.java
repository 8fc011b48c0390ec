/*
 * Requests Baidu native feed ads for a placement and turns each usable response into an adapter
 * session through a caller-supplied factory. load() sets up the manager and request size, then
 * passes a LoadListener that reports at most one outcome to the callback: the created sessions, or
 * a failure code and message. Responses rejected by TapBDNativeSession.supports are dropped, and
 * an empty result counts as a failure.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.tapsdk.tapad.group.adapter.AdapterAdSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class TapBDNativeLoader {

    private TapBDNativeLoader() {
    }

    static <S extends AdapterAdSession> void load(@Nullable Context context,
            @NonNull AdapterLoadRequest request, int width, int height,
            long deadlineMs, @NonNull SessionFactory<S> factory,
            @NonNull AdapterLoadCallback<S> callback) {
        // Zero or negative deadlines keep the 8000 ms default; a positive one is capped at
        // Integer.MAX_VALUE before the int cast, so 3000 gives 3000 and a huge value gives
        // Integer.MAX_VALUE.
        int timeoutMs = 8000;
        if (deadlineMs > 0) {
            timeoutMs = (int) Math.min(Integer.MAX_VALUE, deadlineMs);
        }
        // A null context fails at once with code 9999, and no request is made.
        if (context == null) {
            callback.onFailure(9999, "context不能为空");
            return;
        }
        BaiduNativeManager manager = new BaiduNativeManager(
                context.getApplicationContext(), request.getPlacementId(), true, timeoutMs);
        // Video caching is allowed on any network, not only Wi-Fi.
        manager.setCacheVideoOnlyWifi(false);
        RequestParameters.Builder parameters = new RequestParameters.Builder();
        // A non-positive width or height is left unset on the request.
        if (width > 0) {
            parameters.setWidth(width);
        }
        if (height > 0) {
            parameters.setHeight(height);
        }
        LoadListener<S> listener = new LoadListener<>(context, factory, callback);
        manager.loadFeedAd(parameters.build(), listener);
    }

    /**
     * Keeps the loader independent of the session type; each call turns one supported response
     * into an S.
     */
    interface SessionFactory<S extends AdapterAdSession> {

        S create(@NonNull NativeResponse ad, @Nullable Context context);
    }

    static final class LoadListener<S extends AdapterAdSession>
            implements BaiduNativeManager.FeedAdListener {

        /**
         * Set by the first of onNativeLoad, onNoAd and onNativeFail, so later calls return without
         * touching the callback.
         */
        private final AtomicBoolean completed = new AtomicBoolean();
        /**
         * The caller's context, not the application context given to the manager, is passed to
         * each created session.
         */
        private final Context context;
        private final SessionFactory<S> factory;
        private final AdapterLoadCallback<S> callback;

        LoadListener(Context context, SessionFactory<S> factory,
                AdapterLoadCallback<S> callback) {
            this.context = context;
            this.factory = factory;
            this.callback = callback;
        }

        @Override
        public void onNativeLoad(List<NativeResponse> ads) {
            if (!completed.compareAndSet(false, true)) {
                return;
            }
            List<S> responses = new ArrayList<>();
            if (ads != null) {
                for (NativeResponse ad : ads) {
                    if (TapBDNativeSession.supports(ad)) {
                        responses.add(factory.create(ad, context));
                    }
                }
            }
            // Fails with -1 both when no responses came back, a null list included, and when every
            // response was filtered out.
            if (responses.isEmpty()) {
                callback.onFailure(-1, "百度自渲染无可用图片/视频素材，请检查原生自渲染代码位");
                return;
            }
            callback.onSuccess(responses);
        }

        @Override
        public void onNoAd(int code, String message, NativeResponse ad) {
            fail(code, message);
        }

        @Override
        public void onNativeFail(int code, String message, NativeResponse ad) {
            fail(code, message);
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onLpClosed() {
        }

        private void fail(int code, String message) {
            if (completed.compareAndSet(false, true)) {
                // The SDK's code is passed through unchanged; only a null message is replaced with
                // a fixed default.
                callback.onFailure(code, message == null ? "百度自渲染加载失败" : message);
            }
        }
    }
}
