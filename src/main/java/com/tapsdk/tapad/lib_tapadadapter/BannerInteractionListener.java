package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;

/**
 * Forwards the banner's events to the session's sink. The sink may still be null, and then the
 * event is dropped.
 */
final class BannerInteractionListener implements TapBannerAd.InteractionListener {
    private final TapBannerSessionAdapter owner;

    BannerInteractionListener(TapBannerSessionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShow() {
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            sink.onShow(owner.bannerAd.getBannerView());
        }
    }

    @Override
    public void onAdClick() {
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            sink.onClick(owner.bannerAd.getBannerView());
        }
    }

    @Override
    public void onAdClose() {
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            sink.onClose();
        }
    }
}
