/*
 * Loads GDT express feed ads through one NativeExpressAD. One listener serves all of the request's
 * views. It keeps a map from each returned view to its TapGDTExpressFeedSession and forwards each
 * view's render, exposure, click and close events to the session found there. The load itself runs
 * through GDTLoadInvocation, which installs the no-fill loss handler before loadAD and turns a
 * throw into a failure.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads express (SDK-rendered) feed ads: one TapGDTExpressFeedSession per NativeExpressADView. The
 * ad's listener routes each view's events to its session until the session is destroyed.
 */
public final class TapGDTExpressFeedAdLoader implements AdapterExpressFeedLoader {

    @Override
    public void load(Context context, AdapterLoadRequest request, AdapterLoadCallback<AdapterExpressFeedSession> callback) {
        // Loads made before GDT's init has succeeded fail with 9999.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "gdt sdk not init");
            return;
        }
        // A one-element array lets the listener and the lambdas below refer to the ad that is
        // being created in the same statement.
        final NativeExpressAD[] ad = new NativeExpressAD[1];
        // A concurrent map, so listener lookups and removals by destroyed sessions need no
        // separate lock.
        final Map<NativeExpressADView, TapGDTExpressFeedSession> sessions = new ConcurrentHashMap<>();
        ad[0] = new NativeExpressAD(context, request.getAcceptedWidthPx(), request.getAcceptedHeightPx(),
                request.getPlacementId(), new NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                List<AdapterExpressFeedSession> result = new ArrayList<>();
                for (NativeExpressADView view : views) {
                    TapGDTExpressFeedSession session =
                            new TapGDTExpressFeedSession(ad[0], view, () -> sessions.remove(view));
                    // Sessions are registered before onSuccess, so render or exposure events fired
                    // right after the host receives them are still routed.
                    sessions.put(view, session);
                    result.add(session);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onNoAD(AdError adError) {
                // GDT's own error code and message are passed through unchanged.
                callback.onFailure(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                // A lookup miss means the view's session was destroyed or never created, so the
                // event is dropped.
                TapGDTExpressFeedSession session = sessions.get(view);
                if (session != null) {
                    session.onRenderSuccess();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                TapGDTExpressFeedSession session = sessions.get(view);
                if (session != null) {
                    session.onRenderFailure();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                TapGDTExpressFeedSession session = sessions.get(view);
                if (session != null) {
                    session.onShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                TapGDTExpressFeedSession session = sessions.get(view);
                if (session != null) {
                    session.onClick();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                TapGDTExpressFeedSession session = sessions.get(view);
                if (session != null) {
                    session.onClose();
                }
            }
        });
        // GDTLoadInvocation first gives the host a notice handler that turns a no-fill notice into
        // a loss notification through this ad. It then requests getAdCount() ads, and any throw
        // from loadAD reaches the callback as failure -1.
        GDTLoadInvocation.run(callback, () -> ad[0].loadAD(request.getAdCount()), ad[0]::sendLossNotification);
    }
}
