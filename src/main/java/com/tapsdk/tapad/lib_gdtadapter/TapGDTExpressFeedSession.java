/*
 * Wraps one GDT express feed ad, a NativeExpressAD with its NativeExpressADView, as an
 * AdapterExpressFeedSession. Callers set an event sink and call render with options. The
 * package-private on* hooks then forward render, show, click and close events to that sink, with
 * the view attached where the sink takes one. Price, metadata and the win and loss bidding notices
 * are read from or sent to the view. destroy runs the supplied onDestroy callback and destroys the
 * view at most once, and isValid reports false after that.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedRenderOptions;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class TapGDTExpressFeedSession implements AdapterExpressFeedSession {

    private final NativeExpressAD nativeExpressAd;
    private final NativeExpressADView view;
    private final Runnable onDestroy;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Null until setEventSink is called, so events that arrive before then are dropped. It is
     * volatile so a sink set on one thread is seen by callbacks on another.
     */
    private volatile AdapterAdEventSink eventSink;

    TapGDTExpressFeedSession(
            NativeExpressAD nativeExpressAd,
            NativeExpressADView view,
            Runnable onDestroy
    ) {
        this.nativeExpressAd = nativeExpressAd;
        this.view = view;
        this.onDestroy = onDestroy;
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        eventSink = sink;
    }

    @Override
    public void render(AdapterExpressFeedRenderOptions options) {
        // A true isAutoPlayAlways maps to policy 1 and false maps to 0. The video option is set on
        // the NativeExpressAD before view.render() is called.
        int autoPlay = options.isAutoPlayAlways() ? 1 : 0;
        nativeExpressAd.setVideoOption(
                new VideoOption.Builder()
                        .setAutoPlayPolicy(autoPlay)
                        .build()
        );
        view.render();
    }

    void onRenderFailure() {
        // The volatile field is read once into a local, so the null check and the call use the
        // same sink even if setEventSink runs in between.
        AdapterAdEventSink sink = eventSink;
        if (sink != null) {
            // The sink always gets the fixed code -1 and an empty message here.
            sink.onRenderFailure(view, -1, "");
        }
    }

    void onRenderSuccess() {
        AdapterAdEventSink sink = eventSink;
        if (sink != null) {
            sink.onRenderSuccess(view, 0, 0);
        }
    }

    void onShow() {
        AdapterAdEventSink sink = eventSink;
        if (sink != null) {
            sink.onShow(view);
        }
    }

    void onClick() {
        AdapterAdEventSink sink = eventSink;
        if (sink != null) {
            sink.onClick(view);
        }
    }

    void onClose() {
        AdapterAdEventSink sink = eventSink;
        if (sink != null) {
            sink.onClose();
        }
    }

    @Override
    public void destroy() {
        // compareAndSet lets only the first call through, so onDestroy and view.destroy() each run
        // at most once, even under repeated or concurrent calls.
        if (!destroyed.compareAndSet(false, true)) {
            return;
        }
        onDestroy.run();
        view.destroy();
    }

    @Override
    public boolean isValid() {
        // After destroy this returns false without asking the view.
        return !destroyed.get() && view.isValid();
    }

    @Override
    public long getPrice() {
        return view.getECPM();
    }

    @Override
    public Map<String, Object> getMetadata() {
        return AdapterAdMetadata.fromProvider(view.getExtraInfo());
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        // Utils builds the win map from the two prices, and ProviderNoticeTrace.record wraps it
        // before it reaches the view.
        view.sendWinNotification(ProviderNoticeTrace.record(Utils.getWinMap(secondPrice, winPrice)));
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        view.sendLossNotification(ProviderNoticeTrace.record(Utils.getLossMap(winPrice, lossReason, winBidder)));
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder, String providerSource) {
        view.sendLossNotification(ProviderNoticeTrace.record(Utils.getLossMap(winPrice, lossReason, winBidder, providerSource)));
    }
}
