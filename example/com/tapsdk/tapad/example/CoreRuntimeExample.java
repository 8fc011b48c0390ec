/*
 * Plays the mediation core against its runtime pieces. A TelemetryClient whose uploader prints
 * each batch is wired into FactReporter. AdCoreBridge queries and reports then run on the runtime
 * thread through onRuntime, while commands and a fact go from the main thread. A provider-notice
 * flush reaches an adapter handler on the main thread. Last, a CreativeBridge on a WebView is
 * taken through injection, an accepted message, a rejected one and detach. The main looper is
 * drained after each step that posts to it, and any exception ends the run with a single printed
 * line.
 */
package com.tapsdk.tapad.example;

import android.app.Activity;
import android.webkit.WebView;

import com.tapsdk.tapad.group.Attempt;
import com.tapsdk.tapad.group.ProviderNoticeDispatcher;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.internal.observability.FactReporter;
import com.tapsdk.tapad.internal.runtime.AdCoreBridge;
import com.tapsdk.tapad.internal.runtime.DirichletRuntime;
import com.tapsdk.tapad.internal.runtime.ResultCallback;
import com.tapsdk.tapad.internal.runtime.web.CreativeBridge;
import com.tapsdk.tapad.internal.telemetry.TelemetryClient;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the mediation core for the runtime pieces: core commands, facts, a provider-notice round
 * and a creative bridge on a WebView, all on the core module stand-in.
 */
public final class CoreRuntimeExample {

    public static void run(Activity activity) {
        try {
            // The uploader prints every object in a batch and returns true for each batch.
            TelemetryClient client = new TelemetryClient(batch -> {
                for (int i = 0; i < batch.length(); i++) System.out.println("telemetry upload: " + batch.optJSONObject(i));
                return true;
            });
            // FactReporter is configured through static fields, so these must be set before the
            // first report. The named event is reported before client.start() to show how an early
            // report is handled.
            FactReporter.client = client;
            FactReporter.defaultMediaId = 1001L;
            FactReporter.enabled = true;
            FactReporter.reportNamedEvent("sdk_init", Map.of("stage", "before telemetry start"));
            System.out.println("named event reported before the client is ready: deferred");
            client.start();

            onRuntime(() -> {
                // The track id returned here is the key for every later query in this block, so
                // these calls must stay in this order.
                String trackId = AdCoreBridge.requestTrackId(7, 1, System.currentTimeMillis(), "req-1");
                System.out.println("track id: " + trackId);
                System.out.println("display delay ms: " + AdCoreBridge.getDelayMs(trackId));
                System.out.println("price disclosure: " + AdCoreBridge.queryPriceDisclosure("req-1", 7, 1L, 1, 150L, 20L, trackId, "adn-1", null));
                System.out.println("pricing ingress: " + new String(AdCoreBridge.fetchPricingIngress("req-1", 7, new JSONArray().put(trackId)), StandardCharsets.UTF_8));
                System.out.println("win reported: " + AdCoreBridge.reportWinResult(trackId, true, 1L, 150L, 120L));
                System.out.println("external notice: " + AdCoreBridge.fetchExternalNotice(trackId, true, true, new JSONObject().put("url", "https://example.invalid/win")));
                System.out.println("global settings: " + AdCoreBridge.fetchGlobalSettings().body);
                System.out.println("origin info: " + AdCoreBridge.updateOriginInfo(3L, new JSONObject().put("bidding", true), new JSONObject().put("sdk_version", "1.0")).body);
                AdCoreBridge.reportAttemptOutcome("req-1", 7, 1L, 20L);
                // sendPeriodicFact is called twice before periodicSent is printed, to show what a
                // repeated call does.
                FactReporter.sendPeriodicFact();
                FactReporter.sendPeriodicFact();
                System.out.println("periodic fact sent: " + FactReporter.periodicSent.get());
            });
            // The same query made from the main thread; only its result code is printed, for
            // contrast with the runtime-thread call.
            System.out.println("core call on the main thread: " + AdCoreBridge.fetchGlobalSettings().code);
            ResultCallback reward = new ResultCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    System.out.println("reward command: " + data);
                }

                @Override
                public void onFailure(int code) {
                    System.out.println("reward command failed: " + code);
                }
            };
            AdCoreBridge.dispatchCommand(new JSONObject().put("event", "reward_verified").put("amount", 10), reward);
            // A null command shows which of the two callback methods a missing command reaches.
            AdCoreBridge.dispatchCommand(null, reward);

            Map<String, Object> fact = new HashMap<>();
            fact.put("ad_request_id", "req-1");
            fact.put("__d_route_key", 7);
            // The fact carries the request id and route key 7 that the attempts registered below
            // also use.
            FactReporter.reportFact(30, fact);

            ProviderNoticeDispatcher dispatcher = new ProviderNoticeDispatcher();
            // Only this attempt is marked loaded. Its handler maps winning_price and
            // provider_loss_reason into the loss map it records in ProviderNoticeTrace. The second
            // attempt stays unloaded, so the flush is expected to skip it.
            Attempt.register(dispatcher, 1L, 7, notice -> {
                System.out.println("adapter handler on the main thread, notice " + notice);
                Map<String, Object> loss = new HashMap<>();
                loss.put("winPrice", notice.get("winning_price"));
                loss.put("lossReason", notice.get("provider_loss_reason"));
                ProviderNoticeTrace.record(loss);
            }).loaded = true;
            Attempt.register(dispatcher, 2L, 8, notice -> System.out.println("not called: never loaded"));
            // The flush runs on the runtime thread but the handler runs on the main thread, so the
            // looper must be drained for it to run.
            onRuntime(() -> dispatcher.flushPending("req-1", true));
            ShadowLooper.idleMainLooper();

            // Every message must carry the same nonce, session id and creative key. Only "tap"
            // events and "open_url" actions are declared, so "swipe" falls outside what the bridge
            // accepts.
            JSONObject context = new JSONObject().put("nonce", "n-1").put("session_id", "s-1").put("creative_key", "ck-1")
                    .put("allowed_events", new JSONArray().put("tap")).put("allowed_actions", new JSONArray().put("open_url"));
            CreativeBridge bridge = new CreativeBridge(DirichletRuntime.getInstance(), 1, 0, context, Set.of(), new HashSet<>(),
                    message -> System.out.println("bridge message accepted: " + message));
            WebView view = new WebView(activity);
            activity.setContentView(view);
            bridge.attach(view);
            // Injection is only scheduled; idling the looper lets the script be evaluated, and its
            // length is then read back from the WebView shadow.
            bridge.scheduleInjection();
            ShadowLooper.idleMainLooper();
            System.out.println("bridge script injected, " + Shadows.shadowOf(view).getLastEvaluatedJavascript().length() + " chars");
            JSONObject base = new JSONObject().put("bridge_version", "web-creative-bridge/v1").put("nonce", "n-1")
                    .put("session_id", "s-1").put("creative_key", "ck-1");
            // Each message copies base through new JSONObject(base.toString()), so adding type and
            // event never changes base itself.
            bridge.postMessage(new JSONObject(base.toString()).put("type", "creative.event").put("event", "tap").toString());
            System.out.println("posting an undeclared event \"swipe\": the bridge drops it");
            bridge.postMessage(new JSONObject(base.toString()).put("type", "creative.event").put("event", "swipe").toString());
            bridge.postMessage(new JSONObject(base.toString()).put("type", "creative.action_request").put("action", "open_url").toString());
            // The reply to the action request comes back through evaluateJavascript, so it can be
            // read only after the looper is drained.
            ShadowLooper.idleMainLooper();
            System.out.println("host result: " + Shadows.shadowOf(view).getLastEvaluatedJavascript());
            bridge.detach();
            System.out.println("bridge detached");

            // The final flush also goes through the runtime thread, like the other core calls.
            onRuntime(() -> client.flush(true, false));
        } catch (Exception e) {
            System.out.println("runtime example failed: " + e);
        }
    }

    // Runs work on the runtime thread, where core calls are allowed, and waits for it.
    private static void onRuntime(ThrowingRunnable work) throws Exception {
        // The FutureTask carries the work's exception back through task.get as an
        // ExecutionException. The 10-second bound turns a stalled runtime into a TimeoutException.
        // If called from the runtime thread itself, the posted task could not run until get gave
        // up.
        FutureTask<Void> task = new FutureTask<>(() -> {
            work.run();
            return null;
        });
        DirichletRuntime.getInstance().post(task);
        task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Lets the lambdas passed to onRuntime throw checked exceptions such as JSONException.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
