/*
 * Connects a creative page in a WebView to the runtime through a JavaScript object named
 * DirichletCreativeHost. The constructor copies the creative context, merges the allowed event and
 * action lists into it and requires session identity. After that, attach registers the object and
 * scheduleInjection runs a script that defines window.DirichletCreative. Page calls reach
 * postMessage, which passes them through validateMessage and forwards a normalized copy to the
 * runtime and listener. Action requests get a creative.host_result reply through postHostResult.
 * The fields webView and attached, plus the per-minute message counter, are state shared between
 * the attach/detach calls and the JavaScript bridge thread.
 */
package com.tapsdk.tapad.internal.runtime.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tapsdk.tapad.internal.runtime.DirichletRuntime;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreativeBridge {
    /**
     * The version must equal the context's bridge_version, if one is given, and every incoming
     * message's bridge_version. It is also embedded in the script as TYPE, so a page that already
     * has this version installed skips a second injection.
     */
    private static final String VERSION = "web-creative-bridge/v1";
    /**
     * These are the names the injected script emits from video listeners. A creative.media message
     * with any other event name is rejected.
     */
    public static final Set<String> mediaEvents = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("loadedmetadata", "play", "playing", "pause", "ended", "error", "quartile")));
    public final DirichletRuntime runtime;
    public final int slotId, creativeIndex;
    public final BridgeListener listener;
    public final JSONObject context;
    /**
     * Each set is the union of the constructor arguments and the context's declared list, wrapped
     * as unmodifiable.
     */
    public final Set<String> allowedEvents, allowedActions;
    public final String nonce, sessionId, creativeKey, packageHash;
    /**
     * Both fields are volatile because postMessage reads them on the WebView's JavaScript bridge
     * thread while attach and detach write them elsewhere.
     */
    public volatile WebView webView;
    public volatile boolean attached;
    /**
     * messageCount and windowStart form a fixed one-minute rate window; attach resets both.
     */
    public int messageCount;
    public long windowStart = System.currentTimeMillis();

    /**
     * The extra set must be non-null because addAll is called on it directly, while a null events
     * set is treated as empty. Example: events {click} plus context allowed_events ["view", ""]
     * gives {click, view}, because empty names are skipped.
     */
    public CreativeBridge(DirichletRuntime r, int s, int c, JSONObject context, Set<String> events, HashSet<String> extra, BridgeListener l) {
        runtime = r; slotId = s; creativeIndex = c;
        // Copying through toString and re-parsing means the later put of merged lists does not
        // alter the caller's JSONObject.
        try { this.context = context == null ? new JSONObject() : new JSONObject(context.toString()); } catch (JSONException e) { throw new IllegalArgumentException("invalid creative context", e); }
        nonce = this.context.optString("nonce", "");
        sessionId = this.context.optString("session_id", "");
        creativeKey = this.context.optString("creative_key", "");
        packageHash = this.context.optString("package_hash", "");
        JSONArray declaredEvents = this.context.optJSONArray("allowed_events");
        HashSet<String> myEvents = new HashSet<String>(); myEvents.addAll(events == null ? Collections.<String>emptySet() : events);
        if (declaredEvents != null) for (int i = 0; i < declaredEvents.length(); i++) { String name = declaredEvents.optString(i, null); if (name != null && name.length() > 0) myEvents.add(name); }
        allowedEvents = Collections.unmodifiableSet(myEvents);
        JSONArray declared = this.context.optJSONArray("allowed_actions");
        HashSet<String> merged = new HashSet<String>(); merged.addAll(extra);
        if (declared != null) for (int i = 0; i < declared.length(); i++) { String a = declared.optString(i, null); if (a != null && a.length() > 0) merged.add(a); }
        allowedActions = Collections.unmodifiableSet(merged);
        // The injected script checks events and actions against the context's lists, so they are
        // replaced with the merged sets.
        try { this.context.put("allowed_events", new JSONArray(allowedEvents)).put("allowed_actions", new JSONArray(allowedActions)); } catch (JSONException e) { throw new IllegalArgumentException("invalid creative context", e); }
        listener = l;
        // A missing bridge_version defaults to VERSION, so only an explicitly different value
        // fails.
        if (!VERSION.equals(this.context.optString("bridge_version", VERSION))) throw new IllegalArgumentException("unsupported bridge_version");
        // package_hash may be empty. That turns off the hash comparison in validateMessage,
        // whereas nonce, session_id and creative_key must all be present.
        if (nonce.length() == 0 || sessionId.length() == 0 || creativeKey.length() == 0) throw new IllegalArgumentException("creative bridge context is missing session identity");
    }

    /**
     * Removing the interface from a different previous WebView stops that page from calling this
     * bridge. Re-attaching the same view just registers it again and restarts the rate window.
     */
    public final void attach(WebView view) {
        WebView previous = webView;
        if (previous != null && previous != view) previous.removeJavascriptInterface("DirichletCreativeHost");
        webView = view; attached = true; windowStart = System.currentTimeMillis(); messageCount = 0;
        view.addJavascriptInterface(this, "DirichletCreativeHost");
    }

    /**
     * The current view is captured so a later detach cannot redirect the posted injection. The
     * call does nothing before attach.
     */
    public final void scheduleInjection() {
        final WebView view = webView;
        if (view == null) return;
        view.post(() -> injectBridgeScript(view));
    }

    @JavascriptInterface
    public void postMessage(String raw) {
        // The 16 KB limit counts UTF-8 bytes, not characters. For example, 6000 three-byte
        // characters make 18000 bytes and the message is dropped. Messages are also dropped while
        // detached.
        if (!attached || raw == null || raw.getBytes(StandardCharsets.UTF_8).length > 16 * 1024) return;
        try {
            JSONObject message = validateMessage(new JSONObject(raw));
            String type = message.optString("type", "");
            // The runtime receives the normalized message, not the raw text. The listener is told
            // only when the runtime accepted it.
            boolean accepted = runtime != null && runtime.dispatchWebMessage(slotId, creativeIndex, message.toString());
            if (accepted && listener != null) listener.onBridgeMessage(message);
            // Only action requests get a reply. The event_id is always present here because
            // validateMessage generates one when the page omits it.
            if ("creative.action_request".equals(type)) postHostResult(message.optString("event_id", ""), message.optString("action", ""), accepted, accepted ? "sdk_dispatched" : "runtime_unavailable");
        } catch (BridgeException e) {
            // rejected messages are dropped silently
        } catch (JSONException e) {
        } catch (Throwable ignored) { }
    }

    /**
     * The whole merged context is passed as the argument of an immediately invoked function, so
     * the page sees the same allowed lists the host enforces.
     */
    public final void injectBridgeScript(WebView view) {
        // escape characters that would break out of the inline script context
        String json = context.toString()
                .replace("<", "\\u003c")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        // The script installs the DirichletCreative API. It posts creative.ready once, checks
        // track and requestAction against the lists, and replaces payloads over 4096 characters
        // with a bridge_error object. Host results are delivered only when the message source is
        // the window and the nonce matches. Every video, including ones added later as seen by
        // MutationObserver, emits media events and each of the 25/50/75 quartiles once. When the
        // context's ad.video.source is ad.video, the first or marked video gets the real URL: HLS
        // URLs are only tagged in an attribute, and other URLs get a 15-second first-frame
        // timeout.
        String script = "(function(ctx){'use strict';var TYPE='" + VERSION + "';if(window.DirichletCreative&&window.DirichletCreative.version===TYPE)return;var host=window.DirichletCreativeHost,listeners=[],ready=false,events=Array.isArray(ctx.allowed_events)?ctx.allowed_events:[],actions=Array.isArray(ctx.allowed_actions)?ctx.allowed_actions:[];function id(){return 'evt-'+Date.now()+'-'+Math.random().toString(16).slice(2)};function payload(v){if(v===undefined)return undefined;try{if(JSON.stringify(v).length>4096)return {bridge_error:'payload_too_large'};return v}catch(e){return {bridge_error:'payload_not_serializable'}}}function post(type,extra){var m=Object.assign({type:type,bridge_version:TYPE,nonce:ctx.nonce,session_id:ctx.session_id,creative_key:ctx.creative_key,package_hash:ctx.package_hash||undefined,event_id:id()},extra||{});host.postMessage(JSON.stringify(m));return m.event_id;}var api={version:TYPE,context:Object.freeze(ctx),ready:function(){if(!ready){ready=true;post('creative.ready',{package_hash:ctx.package_hash||null})}return Promise.resolve(ctx)},track:function(e,p,n){if(events.indexOf(e)<0)throw Error('creative event is not allowed: '+e);return post('creative.event',{event:e,payload:payload(p),node_id:n||undefined})},requestAction:function(a,p,n){if(actions.indexOf(a)<0)throw Error('creative action is not allowed: '+a);return post('creative.action_request',{action:a,payload:payload(p),node_id:n||undefined})},media:function(e,d){d=d||{};return post('creative.media',{event:e,node_id:d.node_id||d.nodeId||undefined,current_time:Number(d.current_time||d.currentTime||0),duration:Number(d.duration||0),quartile:d.quartile==null?undefined:String(d.quartile)})},onHostResult:function(cb){if(typeof cb==='function')listeners.push(cb);return function(){var i=listeners.indexOf(cb);if(i>=0)listeners.splice(i,1)}}};window.DirichletCreative=api;window.addEventListener('message',function(e){var m=e.data;if(e.source!==window||!m||m.type!=='creative.host_result'||m.nonce!==ctx.nonce)return;listeners.slice().forEach(function(cb){try{cb(m)}catch(_){}})});function bind(v,i){if(typeof window.__dirichletWebMediaMuted!=='boolean')window.__dirichletWebMediaMuted=!!ctx.media_muted;v.muted=window.__dirichletWebMediaMuted;if(v.dataset.creativeBridgeBound)return;v.dataset.creativeBridgeBound='1';var real=ctx.ad&&ctx.ad.video&&ctx.ad.video.source==='ad.video'?ctx.ad.video.url:'',id=v.dataset.creativeVideo||v.id||'video-'+i,seen={};function emit(e,q){api.media(e,{node_id:id,current_time:Number(v.currentTime||0),duration:Number(v.duration||0),quartile:q||null})}['loadedmetadata','play','playing','pause','ended','error'].forEach(function(e){v.addEventListener(e,function(){emit(e)})});v.addEventListener('timeupdate',function(){var d=Number(v.duration||0),p=d?Number(v.currentTime||0)/d:0;[[.25,'25'],[.5,'50'],[.75,'75']].forEach(function(x){if(p>=x[0]&&!seen[x[1]]){seen[x[1]]=1;emit('quartile',x[1])}})});if(real&&(i===0||v.dataset.creativeSource==='ad.video')){v.pause();v.removeAttribute('src');while(v.firstChild&&v.firstChild.tagName==='SOURCE')v.removeChild(v.firstChild);if(/\\.m3u8(?:$|[?#])/i.test(real)||/[?&]format=m3u8(?:&|$)/i.test(real))v.setAttribute('data-dirichlet-hls-src',real);else{var t=setTimeout(function(){v.dataset.dirichletMediaError='REAL_MEDIA_FIRST_FRAME_TIMEOUT';console.error('[DirichletCreative] '+v.dataset.dirichletMediaError);v.dispatchEvent(new Event('error'))},15000);function clear(){if(t){clearTimeout(t);t=0}}v.addEventListener('playing',clear,{once:true});v.addEventListener('error',clear,{once:true});v.addEventListener('loadedmetadata',function(){var p=v.play();if(p&&p.catch)p.catch(function(e){v.dataset.dirichletMediaError='REAL_MEDIA_PLAY_REJECTED:'+(e&&e.name||'unknown');console.error('[DirichletCreative] '+v.dataset.dirichletMediaError);v.dispatchEvent(new Event('error'))})},{once:true});v.src=real;}}}function media(){Array.prototype.forEach.call(document.querySelectorAll('video'),bind);if(window.MutationObserver){new MutationObserver(function(){Array.prototype.forEach.call(document.querySelectorAll('video'),bind)}).observe(document.documentElement||document,{childList:true,subtree:true})}}function boot(){api.ready();media()}if(document.readyState==='loading')document.addEventListener('DOMContentLoaded',boot);else setTimeout(boot,0);})(" + json + ");";
        view.evaluateJavascript(script, null);
    }

    /**
     * attached is cleared before the interface is removed, so messages already crossing the bridge
     * are dropped by postMessage.
     */
    public final void detach() {
        WebView view = webView;
        attached = false; webView = null;
        if (view != null) view.removeJavascriptInterface("DirichletCreativeHost");
    }

    /**
     * Counting happens before every other check, so rejected messages also use up the limit.
     * Example: with the window opened at t=0, the 241st message at t=30s is rejected, and the
     * first one at t=60s resets the counter to 1. The result is a new object holding only known
     * fields.
     */
    public final JSONObject validateMessage(JSONObject m) throws BridgeException, JSONException {
        // at most 240 messages per one-minute window
        long now = System.currentTimeMillis();
        if (now - windowStart >= 60_000) { windowStart = now; messageCount = 0; }
        if (++messageCount > 240) throw new BridgeException("BRIDGE_RATE_LIMITED", "too many creative bridge messages");
        if (!VERSION.equals(m.optString("bridge_version", ""))) throw new BridgeException("BRIDGE_VERSION_UNSUPPORTED", "bridge_version");
        if (!nonce.equals(m.optString("nonce", ""))) throw new BridgeException("BRIDGE_NONCE_INVALID", "nonce does not match the session");
        if (!sessionId.equals(m.optString("session_id", ""))) throw new BridgeException("BRIDGE_SESSION_INVALID", "session_id does not match the session");
        if (!creativeKey.equals(m.optString("creative_key", ""))) throw new BridgeException("BRIDGE_CREATIVE_KEY_MISMATCH", "creative_key does not match the package");
        // When packageHash is set, a message with no package_hash yields null and fails the
        // comparison. A hash over 128 characters is rejected even when packageHash is empty.
        String hash = str(128, "package_hash", m);
        if (packageHash.length() > 0 && !packageHash.equals(hash)) throw new BridgeException("BRIDGE_PACKAGE_HASH_MISMATCH", "package_hash does not match the verified package");
        String type = m.optString("type", "");
        List<String> types = Arrays.asList("creative.ready", "creative.event", "creative.action_request", "creative.media");
        if (!types.contains(type)) throw new BridgeException("BRIDGE_TYPE_UNSUPPORTED", "unsupported message type");
        // Payload size is measured on its JSON text in UTF-8 bytes. Non-object payloads pass here,
        // but an event with a schema needs an object.
        Object payloadValue = m.opt("payload");
        JSONObject payload = null;
        if (payloadValue != null && payloadValue != JSONObject.NULL) {
            if (payloadValue.toString().getBytes(StandardCharsets.UTF_8).length > 4096) throw new BridgeException("BRIDGE_PAYLOAD_TOO_LARGE", "payload exceeds 4KB");
            if (payloadValue instanceof JSONObject) payload = (JSONObject) payloadValue;
        }
        // Both fields are length-checked for every message type. For example, a creative.ready
        // carrying a 65-character event is rejected as BRIDGE_EVENT_INVALID.
        String event = str(64, "event", m), action = str(32, "action", m);
        if ("creative.event".equals(type)) {
            if (event == null || !allowedEvents.contains(event)) throw new BridgeException("BRIDGE_EVENT_NOT_ALLOWED", "event is not declared by telemetry intent");
            // The schema maps event names to property names to {required, type}. Payload keys
            // absent from the schema are not checked, and non-object schema entries are skipped.
            JSONObject schema = context.optJSONObject("telemetry_schema");
            JSONObject eventSchema = schema == null ? null : schema.optJSONObject(event);
            if (eventSchema != null && eventSchema.length() != 0) {
                if (payload == null) throw new BridgeException("BRIDGE_PAYLOAD_OBJECT_REQUIRED", "event payload must be an object");
                for (Iterator<String> keys = eventSchema.keys(); keys.hasNext();) {
                    String key = keys.next(); JSONObject propertySchema = eventSchema.optJSONObject(key); if (propertySchema == null) continue;
                    if (propertySchema.optBoolean("required", false) && (!payload.has(key) || payload.isNull(key))) throw new BridgeException("BRIDGE_PROPERTY_REQUIRED:" + key, "required telemetry property missing");
                    if (!payload.has(key)) continue;
                    Object v = payload.opt(key); String expected = propertySchema.optString("type", "");
                    // An integer is any Number with no fractional part, so 3.0 passes and 3.5
                    // fails. An empty or unknown expected type leaves ok false, so that property
                    // is always rejected when present.
                    boolean ok = v != null && v != JSONObject.NULL && ("string".equals(expected) && v instanceof String || "integer".equals(expected) && v instanceof Number && Math.rint(((Number)v).doubleValue()) == ((Number)v).doubleValue() || "number".equals(expected) && v instanceof Number || "boolean".equals(expected) && v instanceof Boolean || "array".equals(expected) && v instanceof JSONArray || "object".equals(expected) && v instanceof JSONObject);
                    if (!ok) throw new BridgeException("BRIDGE_PROPERTY_TYPE_INVALID:" + key, "telemetry property type mismatch");
                }
            }
        } else if ("creative.action_request".equals(type)) {
            if (action == null || !allowedActions.contains(action)) throw new BridgeException("BRIDGE_ACTION_NOT_ALLOWED", "action is not allowed by host policy");
        } else if ("creative.media".equals(type)) {
            if (event == null || !mediaEvents.contains(event)) throw new BridgeException("BRIDGE_MEDIA_EVENT_UNSUPPORTED", "unsupported media event");
            // The quartile is compared as text, so a numeric 25 passes via optString, while 30 or
            // "100" fail.
            if (m.has("quartile") && !m.isNull("quartile") && !Arrays.asList("25", "50", "75").contains(m.optString("quartile", ""))) throw new BridgeException("BRIDGE_QUARTILE_INVALID", "quartile must be 25, 50 or 75");
        }
        JSONObject r = new JSONObject();
        r.put("type", type); r.put("bridge_version", VERSION); r.put("nonce", nonce); r.put("session_id", sessionId); r.put("creative_key", creativeKey);
        if (hash != null) r.put("package_hash", hash);
        String incomingEventId = str(96, "event_id", m);
        // str allows an event_id of 1 to 96 characters. When the id is absent or null, a random
        // evt- id is generated, so every result carries one.
        r.put("event_id", incomingEventId != null ? m.optString("event_id") : "evt-" + UUID.randomUUID());
        if (event != null) r.put("event", event);
        if (action != null) r.put("action", action);
        String nodeId = str(96, "node_id", m);
        if (nodeId != null) r.put("node_id", nodeId);
        if (payloadValue != null && payloadValue != JSONObject.NULL) r.put("payload", payloadValue);
        // Only finite numbers are kept, and negatives are clamped to zero; for example, -2.5
        // becomes 0.0, and the string "12" is dropped. duration follows the same rule.
        if (m.has("current_time") && !m.isNull("current_time")) { Object cv = m.opt("current_time"); if (cv instanceof Number && !Double.isNaN(((Number)cv).doubleValue()) && !Double.isInfinite(((Number)cv).doubleValue())) r.put("current_time", Math.max(0.0, ((Number)cv).doubleValue())); }
        if (m.has("duration") && !m.isNull("duration")) { Object dv = m.opt("duration"); if (dv instanceof Number && !Double.isNaN(((Number)dv).doubleValue()) && !Double.isInfinite(((Number)dv).doubleValue())) r.put("duration", Math.max(0.0, ((Number)dv).doubleValue())); }
        if (m.has("quartile") && !m.isNull("quartile")) r.put("quartile", m.optString("quartile"));
        return r;
    }

    /**
     * The result is null when the field is missing or JSON null. Non-string values are turned into
     * text by optString, so an event_id of 42 becomes "42". Empty or overlong values throw a code
     * built from the field name, such as BRIDGE_NODE_ID_INVALID. The limit counts UTF-16
     * characters.
     */
    public static String str(int limit, String field, JSONObject message) throws BridgeException {
        if (!message.has(field) || message.isNull(field)) return null;
        String v = message.optString(field, null);
        if (v == null || v.length() == 0 || v.length() > limit) throw new BridgeException("BRIDGE_" + field.toUpperCase() + "_INVALID", field + " is invalid");
        return v;
    }

    /**
     * The reply has the type and nonce that the injected message listener filters on. It is posted
     * with window.postMessage on the page's own window, which satisfies that listener's source
     * check, and the evaluation is posted to the view's thread.
     */
    public final void postHostResult(String eventId, String action, boolean accepted, String reason) {
        final WebView view = webView; if (view == null) return;
        try {
            JSONObject result = new JSONObject();
            result.put("type", "creative.host_result"); result.put("bridge_version", VERSION);
            result.put("nonce", nonce); result.put("session_id", sessionId); result.put("creative_key", creativeKey);
            result.put("event_id", eventId == null ? JSONObject.NULL : eventId);
            result.put("action", action == null ? JSONObject.NULL : action);
            result.put("accepted", accepted); result.put("reason", reason);
            // This is the same escaping as in injectBridgeScript, so the result object cannot end
            // the inline script.
            String json = result.toString().replace("<","\\u003c").replace("\u2028","\\u2028").replace("\u2029","\\u2029");
            final String script = "window.postMessage(" + json + ", '*');";
            view.post(() -> view.evaluateJavascript(script, null));
        } catch (JSONException ignored) {}
    }
}
