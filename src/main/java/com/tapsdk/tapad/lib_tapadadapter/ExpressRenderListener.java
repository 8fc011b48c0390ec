/*
 * Forwards an express feed ad's render and interaction callbacks to the owning session's sink.
 * owner.eventSink is read fresh on each callback, so a sink set after this listener was created is
 * still used.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.view.View;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;

/**
 * Forwards the express feed's render and interaction events to the session's sink. The sink may
 * still be null, and then the event is dropped.
 */
final class ExpressRenderListener implements TapFeedAd.ExpressRenderListener {
    private final TapExpressFeedSessionAdapter owner;

    ExpressRenderListener(TapExpressFeedSessionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onRenderSuccess(View view, int width, int height) {
        // Read into a local once, so the null check and the call use the same sink.
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            sink.onRenderSuccess(view, width, height);
        }
    }

    @Override
    public void onRenderFail(int code, String message) {
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            // The failure callback carries no view, so null is passed as the view.
            sink.onRenderFailure(null, code, message);
        }
    }

    @Override
    public void onAdShow() {
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            // Show and click carry no view here, so null is passed.
            sink.onShow(null);
        }
    }

    @Override
    public void onAdClick() {
        AdapterAdEventSink sink = owner.eventSink;
        if (sink != null) {
            sink.onClick(null);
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
