/*
 * Tests CreativeBridge between a WebView creative and the runtime. After attach and
 * scheduleInjection, the page is given a script that defines window.DirichletCreative and lists
 * the allowed events. postMessage forwards a message to the listener and to facts only when its
 * type, version, nonce, session, creative and package fields match. The event or action must also
 * be allowed, and the payload must satisfy the telemetry schema. Action requests are answered with
 * a script sent back into the page. The test also checks detach, a per-minute message cap, and
 * replies when no runtime is present.
 */
package com.tapsdk.tapad.internal.runtime.web;

import static com.tapsdk.tapad.internal.observability.FactReporterTest.installClient;
import static com.tapsdk.tapad.internal.observability.FactReporterTest.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.tapsdk.tapad.internal.runtime.DirichletRuntime;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreativeBridgeTest {

    /**
     * org.json's put with null removes the key, so a null x leaves payload out of the message.
     */
    static String message(String type, String key, Object value, Object x) throws Exception {
        return new JSONObject().put("type", type).put("bridge_version", "web-creative-bridge/v1").put("nonce", "n1")
                .put("session_id", "s1").put("creative_key", "c1").put("package_hash", "h1").put(key, value)
                .put("payload", x == null ? null : new JSONObject().put("x", x)).toString();
    }

    /**
     * Injection and replies reach the page through the main looper, so it is idled before reading
     * the last script.
     */
    static String lastScript(WebView view) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void validMessagesReachTheRuntimeAndActionRequestsGetAHostResult() throws Exception {
        installClient();
        JSONObject context = new JSONObject().put("nonce", "n1").put("session_id", "s1").put("creative_key", "c1")
                .put("package_hash", "h1").put("allowed_actions", new JSONArray().put("open_url")).put("telemetry_schema",
                        new JSONObject().put("tap", new JSONObject().put("x", new JSONObject().put("type", "integer").put("required", true))));
        List<String> heard = new ArrayList<>();
        // The 3 comes back as slot_id in the facts. The Set holding "tap" is the host's allowed
        // events, and the listener records event, action and quartile run together.
        CreativeBridge bridge = new CreativeBridge(DirichletRuntime.getInstance(), 3, 0, context, Set.of("tap"), new HashSet<>(),
                m -> heard.add(m.optString("event") + m.optString("action") + m.optString("quartile")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        activity.setContentView(view);
        bridge.attach(view);
        bridge.scheduleInjection();
        String script = lastScript(view);
        assertTrue(script.contains("window.DirichletCreative=api"));
        // The page allows the host's events as well as the context's.
        assertTrue(script.contains("\"allowed_events\":[\"tap\"]"));

        bridge.postMessage(message("creative.event", "event", "tap", 3));
        // The schema makes x a required integer, so a tap without a payload is rejected.
        bridge.postMessage(message("creative.event", "event", "tap", null));
        bridge.postMessage(message("creative.event", "event", "swipe", 3));
        // Changing the nonce to n2 breaks the match with the context, so this message is rejected.
        bridge.postMessage(message("creative.event", "event", "tap", 3).replace("n1", "n2"));
        // The payload is absent, so the only closing brace is the outer one, and the replace adds
        // an event field at the top level.
        bridge.postMessage(message("creative.media", "quartile", "30", null).replace("}", ",\"event\":\"quartile\"}"));
        bridge.postMessage(message("creative.media", "quartile", "50", null).replace("}", ",\"event\":\"quartile\"}"));
        bridge.postMessage(message("creative.action_request", "action", "close", null));
        // Only open_url is in allowed_actions, so the close request before it is not forwarded.
        bridge.postMessage(message("creative.action_request", "action", "open_url", null));
        // Of the eight messages, only the valid tap, quartile 50 and open_url are forwarded.
        assertEquals(List.of("tap", "quartile50", "open_url"), heard);
        assertTrue(lastScript(view).contains("\"action\":\"open_url\",\"accepted\":true,\"reason\":\"sdk_dispatched\""));
        // Three facts tagged with slot_id 3 go out.
        assertEquals(3, sent("slot_id", 3).size());

        // Detached, messages are ignored; re-attached, the 241st message of a minute is refused.
        bridge.detach();
        bridge.postMessage(message("creative.event", "event", "tap", 1));
        bridge.attach(view);
        // Each empty object counts toward the limit even though it is invalid.
        for (int i = 0; i < 240; i++) bridge.postMessage("{}");
        bridge.postMessage(message("creative.event", "event", "tap", 1));
        assertEquals(3, heard.size());

        // Without a runtime, an action request is answered as refused.
        bridge = new CreativeBridge(null, 4, 0, context, null, new HashSet<>(), null);
        bridge.attach(view);
        bridge.postMessage(message("creative.action_request", "action", "open_url", null));
        assertTrue(lastScript(view).contains("runtime_unavailable"));
    }
}
