package com.tapsdk.tapad.internal.runtime.web;

import static com.tapsdk.tapad.internal.observability.FactReporterTest.installClient;
import static com.tapsdk.tapad.internal.observability.FactReporterTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.tapsdk.tapad.internal.runtime.DirichletRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class CreativeBridgeTest {
    

    static JSONObject message(String type) throws Exception {
        return new JSONObject().put("type", type).put("bridge_version", "web-creative-bridge/v1").put("nonce", "n1")
                .put("session_id", "s1").put("creative_key", "c1").put("package_hash", "h1");
    }

    static String lastScript(WebView view) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void validMessagesReachTheRuntimeAndActionRequestsGetAHostResult() throws Exception {
        installClient();
        JSONObject context = new JSONObject().put("nonce", "n1").put("session_id", "s1").put("creative_key", "c1").put("package_hash", "h1")
                .put("allowed_actions", new JSONArray().put("open_url")).put("telemetry_schema", new JSONObject()
                        .put("tap", new JSONObject().put("x", new JSONObject().put("type", "integer").put("required", true))));
        List<String> heard = new ArrayList<>();
        CreativeBridge bridge = new CreativeBridge(DirichletRuntime.getInstance(), 3, 0, context, Set.of("tap"), new HashSet<>(),
                m -> heard.add(m.optString("event") + m.optString("action") + m.optString("quartile")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        activity.setContentView(view);
        bridge.attach(view);
        bridge.scheduleInjection();
        assertTrue(lastScript(view).contains("window.DirichletCreative=api"));

        bridge.postMessage(message("creative.event").put("event", "tap").put("payload", new JSONObject().put("x", 3)).toString());
        bridge.postMessage(message("creative.event").put("event", "tap").put("payload", new JSONObject().put("x", 3.5)).toString());
        bridge.postMessage(message("creative.event").put("event", "tap").put("payload", new JSONObject()).toString());
        bridge.postMessage(message("creative.event").put("event", "tap").put("nonce", "n2").toString());
        bridge.postMessage(message("creative.event").put("event", "swipe").toString());
        bridge.postMessage(message("creative.media").put("event", "quartile").put("quartile", "30").toString());
        bridge.postMessage(message("creative.media").put("event", "quartile").put("quartile", "50").toString());
        bridge.postMessage(message("creative.action_request").put("action", "close").toString());
        bridge.postMessage(message("creative.action_request").put("action", "open_url").put("event_id", "e9").toString());
        assertEquals(List.of("tap", "quartile50", "open_url"), heard);
        String result = lastScript(view);
        assertTrue(result, result.contains("\"event_id\":\"e9\"") && result.contains("\"accepted\":true") && result.contains("sdk_dispatched"));
        assertEquals(3, uploaded().stream().filter(r -> r.optJSONObject("fields").optInt("slot_id") == 3).count());

        // Detached, messages are ignored; re-attached, the 241st message in a minute is refused.
        bridge.detach();
        bridge.postMessage(message("creative.event").put("event", "tap").put("payload", new JSONObject().put("x", 1)).toString());
        bridge.attach(view);
        for (int i = 0; i < 240; i++) bridge.postMessage("{}");
        bridge.postMessage(message("creative.event").put("event", "tap").put("payload", new JSONObject().put("x", 1)).toString());
        assertEquals(3, heard.size());

        // No runtime: the action request is answered as refused.
        CreativeBridge alone = new CreativeBridge(null, 4, 0, context, null, new HashSet<>(), m -> heard.add("alone"));
        alone.attach(view);
        alone.postMessage(message("creative.action_request").put("action", "open_url").toString());
        assertTrue(lastScript(view).contains("runtime_unavailable"));
    }
}
