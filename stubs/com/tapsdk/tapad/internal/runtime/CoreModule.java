// Stand-in for the compiled "core" module that DirichletRuntime hosts: answers each command with a
// schema_version 1 JSON body computed from the payload; keeps the top provider price per request.
package com.tapsdk.tapad.internal.runtime;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CoreModule extends WasmModule {
    private final Map<String, Long> topPrices = new HashMap<>();

    @Override
    public synchronized WasmCallResult call(int command, byte[] payload) {
        try {
            JSONObject body = answer(command, new JSONObject(new String(payload, StandardCharsets.UTF_8)));
            if (body != null) {
                return new WasmCallResult(1, body.put("schema_version", 1).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException ignored) {
        }
        return new WasmCallResult(-9617, new byte[0]);
    }

    private JSONObject answer(int command, JSONObject in) throws JSONException {
        JSONObject out = new JSONObject();
        switch (command) {
            case 103: {
                // A fact: its fields normalized and stamped; "__d_" fields go out as a diagnostic event.
                int code = in.getInt("fact_code");
                JSONObject source = in.getJSONObject("fields"), diagnostics = new JSONObject();
                for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.startsWith("__d_")) diagnostics.put(key.substring(4), source.get(key));
                }
                JSONArray events = new JSONArray();
                if (diagnostics.length() > 0) {
                    events.put(new JSONObject().put("event_hash", hash("diagnostic:" + code))
                            .put("event_id", hash(code + ":" + diagnostics)).put("fields", diagnostics));
                }
                return out.put("event_hash", hash("fact:" + code)).put("telemetry_events", events)
                        .put("fields", normalize(source).put("fact_code", code).put("os_type", in.getString("os_type"))
                                .put("event_time_ms", in.getLong("event_time_ms")));
            }
            case 104:
                return out.put("event_id", in.getString("event_id")).put("accepted", in.getBoolean("accepted"));
            case 106:
                return out.put("track_id", in.getString("request_id") + "." + in.getInt("route_key") + "." + in.getInt("request_offset"));
            case 107:
                return out.put("request_id", in.getString("request_id"))
                        .put("cancelled", topPrices.remove(in.getString("request_id")) != null);
            case 110:
                // A price query carries provider_price: it is kept, and disclosed when positive.
                if (!in.has("provider_price")) return out.put("attempt_id", in.getLong("attempt_id")).put("recorded", true);
                long price = in.getLong("provider_price");
                topPrices.merge(in.getString("request_id"), price, Math::max);
                return out.put("price_disclosure", price > 0);
            case 111:
                return out.put("track_id", in.getString("track_id")).put("is_win", in.getBoolean("is_win"))
                        .put("clearing_price", in.getLong("clearing_price"));
            case 112:
                return out.put("pricing_ingress", encode(in.getString("request_id") + ":" + in.getInt("route_key")
                        + ":" + in.getJSONArray("track_ids")));
            case 113: {
                // Each later offset of a request waits one more second before display.
                String trackId = in.getString("track_id");
                return out.put("delay_ms", 1000L * Long.parseLong(trackId.substring(trackId.lastIndexOf('.') + 1)));
            }
            case 114:
                return out.put("track_id", in.getString("track_id")).put("phase", in.getString("phase"))
                        .put("win", in.getBoolean("win")).put("external_notice", in.optJSONObject("external_notice"));
            case 115:
                return out.put("settings", in.getJSONObject("media_global_settings"))
                        .put("base_data", in.optString("base_data", null));
            case 116:
                return out.put("normalized_creative", encode(normalize(in).toString()));
            case 117:
                return out.put("fields", normalize(in.getJSONObject("fields")));
            case 120: {
                // A payload naming an "event" becomes that command; any other payload has none.
                JSONObject reward = new JSONObject(in.toString());
                Object name = reward.remove("event");
                return out.put("owner", "shared_rust").put("kind", "reward_callback_command")
                        .put("command", name instanceof String ? new JSONObject().put("name", name).put("payload", reward) : JSONObject.NULL);
            }
            case 122:
                return out.put("origin_id", in.getLong("origin_id")).put("updated", in.getJSONObject("sdk_info").length() > 0);
            case 123: {
                // Every attempt lost to the request's top price.
                JSONArray attempts = in.getJSONArray("attempts"), notices = new JSONArray();
                String requestId = in.getString("request_id");
                for (int i = 0; i < attempts.length(); i++) {
                    JSONObject attempt = attempts.getJSONObject(i);
                    notices.put(new JSONObject().put("attempt_id", attempt.getLong("attempt_id"))
                            .put("route_key", attempt.getInt("route_key"))
                            .put("provider_notice", new JSONObject().put("winning_price", topPrices.getOrDefault(requestId, 0L))
                                    .put("provider_loss_reason", 2).put("provider_source", in.getBoolean("provider_returned_ad") ? "3" : "5"))
                            .put("fields", new JSONObject().put("ad_request_id", requestId)
                                    .put("attempt_id", attempt.getLong("attempt_id")).put("__d_route_key", attempt.getInt("route_key"))));
                }
                return out.put("notices", notices);
            }
            default:
                return null;
        }
    }

    // Drops JSON nulls, empty strings and "__d_" fields.
    private static JSONObject normalize(JSONObject source) throws JSONException {
        JSONObject result = new JSONObject();
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = source.get(key);
            if (!key.startsWith("__d_") && value != JSONObject.NULL && !"".equals(value)) result.put(key, value);
        }
        return result;
    }

    private static String hash(String text) {
        return String.format("%08x", text.hashCode());
    }

    private static String encode(String text) {
        return Base64.getEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8)).replace('/', '-');
    }
}
