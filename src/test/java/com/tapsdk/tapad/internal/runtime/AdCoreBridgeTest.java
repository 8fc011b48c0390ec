/*
 * Tests AdCoreBridge's calls into the core module, which must run on the DirichletRuntime thread.
 * onRuntime, which other tests also use, posts a FutureTask there and waits for it. The tests
 * cover parsed results of core commands, refusals with -9612 on the main thread and -9617 for
 * responses the bridge rejects, and dispatchCommand delivering its outcome to the callback on the
 * main thread.
 */
package com.tapsdk.tapad.internal.runtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCoreBridgeTest {

    // Runs a call on the runtime thread after the work queued there.
    public static <T> T onRuntime(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        DirichletRuntime.getInstance().post(task);
        // FutureTask.get throws TimeoutException after ten seconds and wraps any failure of the
        // call in ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void coreCommandsReturnTheirParsedResults() throws Exception {
        // The track id joins the request, 7 and 2 with dots. That id then gives a delay of 2000
        // ms.
        assertEquals("req.7.2", onRuntime(() -> AdCoreBridge.requestTrackId(7, 2, 1L, "req")));
        assertEquals(2000L, (long) onRuntime(() -> AdCoreBridge.getDelayMs("req.7.2")));
        byte[] ingress = onRuntime(() -> AdCoreBridge.fetchPricingIngress("req", 7, new JSONArray().put("t/1")));
        // The ingress bytes are UTF-8 text naming the request, the 7 and the JSON array, with the
        // slash escaped as org.json writes it.
        assertEquals("req:7:[\"t\\/1\"]", new String(ingress, StandardCharsets.UTF_8));
        assertTrue(onRuntime(() -> AdCoreBridge.queryPriceDisclosure("req", 7, 1L, 0, 50L, 1L, "t", null, null)));
        // A third argument of 2^32 (4294967296) gets null instead of true.
        assertNull(onRuntime(() -> AdCoreBridge.queryPriceDisclosure("req", 7, 0x1_0000_0000L, 0, 50L, 1L, "t", null, null)));
        // The core did not set "updated".
        assertEquals(-9617, onRuntime(() -> AdCoreBridge.updateOriginInfo(9L, new JSONObject(), new JSONObject())).code);
    }

    @Test
    public void refusesMainThreadAndBadOrForeignResponses() throws Exception {
        // Called straight from the test thread, which is the main thread, the call is refused with
        // -9612.
        assertEquals(-9612, AdCoreBridge.fetchGlobalSettings().code);
        // A null module is also refused with -9612, even on the runtime thread.
        assertEquals(-9612, onRuntime(() -> AdCoreBridge.callCore(null, new JSONObject(), 106)).code);
        WasmModule foreign = new WasmModule() {
            @Override
            public WasmCallResult call(int command, byte[] payload) {
                // The module answers status 1 with a body that has only schema_version 2, and the
                // bridge rejects it as -9617.
                return new WasmCallResult(1, "{\"schema_version\":2}".getBytes(StandardCharsets.UTF_8));
            }
        };
        assertEquals(-9617, onRuntime(() -> AdCoreBridge.callCore(foreign, new JSONObject(), 106)).code);
        assertEquals(-9617, onRuntime(() -> AdCoreBridge.callCore(AdCoreBridge.getCoreModule(), new JSONObject(), 106)).code);
    }

    @Test
    public void rewardCommandsReachTheirCallbackOnTheMainThread() throws Exception {
        List<String> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + (data == null ? null : data.optString("name") + data.optJSONObject("payload")));
            }

            @Override
            public void onFailure(int code) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + code);
            }
        };
        // There are three inputs: an event with an amount, an amount without an event, and null.
        AdCoreBridge.dispatchCommand(new JSONObject().put("event", "reward_verified").put("amount", 5), callback);
        AdCoreBridge.dispatchCommand(new JSONObject().put("amount", 5), callback);
        AdCoreBridge.dispatchCommand(null, callback);
        // The callbacks are queued from the runtime to the main looper, so the runtime is drained
        // first and then main.
        onRuntime(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
        // The three outcomes all arrive on the main thread: the failure -9617, the reward_verified
        // success with payload amount 5, and a success with null data.
        assertEquals(List.of("true -9617", "true reward_verified{\"amount\":5}", "true null"), results);
    }
}
