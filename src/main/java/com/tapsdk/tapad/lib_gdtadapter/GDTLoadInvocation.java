package com.tapsdk.tapad.lib_gdtadapter;

import com.tapsdk.tapad.group.adapter.AdapterConsumer;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

/**
 * Runs one provider load for its callback. The host gets the load's provider-notice handler first:
 * a no-fill notice goes to the provider as a loss notification. A throw of the load becomes the
 * callback's failure.
 */
final class GDTLoadInvocation {
    private GDTLoadInvocation() {
    }

    static void run(AdapterLoadCallback<?> callback, Runnable load, AdapterConsumer<Map<String, Object>> lossNotifier) {
        callback.onProviderNotice(params ->
                lossNotifier.accept(ProviderNoticeTrace.record(Utils.getNoFillLossMap(params))));
        try {
            load.run();
        } catch (Throwable error) {
            callback.onFailure(-1, String.valueOf(error));
        }
    }
}
