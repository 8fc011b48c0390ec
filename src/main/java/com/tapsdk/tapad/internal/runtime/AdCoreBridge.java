/*
 * Connects SDK calls to a WebAssembly module named "core" that DirichletRuntime holds. Each public
 * method builds a JSON payload and sends it with a fixed command number through callCore, then
 * turns the JSON reply into a return value. callCore is the single gateway. It refuses to run on
 * the main looper thread, sends the payload as UTF-8, and keeps a reply only when the code is
 * positive, the body is non-empty, at most 2 MiB and has schema_version 1. Most value-returning
 * methods catch every Throwable and fall back to "", an empty array, null, false or 0. The
 * callback path, dispatchCommand, moves work onto the runtime thread, and deliverResult hands the
 * outcome back to the main looper.
 */
package com.tapsdk.tapad.internal.runtime;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tapsdk.tapad.group.adapter.AdapterAppComplianceInfo;
import com.tapsdk.tapad.group.adapter.AdapterNativeCreativeSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeImage;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and is declared abstract, so it acts as a namespace and is not meant to
 * be instantiated directly.
 */
public abstract class AdCoreBridge {

    /**
     * Command numbers passed as core_command to WasmModule.call. fetchBaseData and
     * fetchGlobalSettings both use this one and differ only in whether base_data is sent.
     */
    private static final int GLOBAL_SETTINGS = 115;

    private static final int NORMALIZE_CREATIVE = 116;

    private static final int EVENT_ACCEPTED = 104;

    private static final int TRACK_ID = 106;

    private static final int PRICE_INGRESS = 112;

    /**
     * Shared by queryPriceDisclosure and reportAttemptOutcome. The outcome report is told apart
     * only by its payload, which has offset 0 and no provider_price or event_time_ms.
     */
    private static final int PRICE_DISCLOSURE = 110;

    private static final int CANCEL_REQUEST = 107;

    private static final int WIN_NOTICE = 111;

    private static final int DISPLAY_DELAY = 113;

    private static final int NOTICE = 123;

    private static final int THIRD_PARTY_NOTIFY = 114;

    private static final int REWARD_COMMAND = 120;

    private static final int REFRESH_ORIGIN_INFO = 122;

    /**
     * A plain success is not enough here. The reply must also echo the same origin_id and set
     * updated to true. For example, a call with originId 7 whose reply has origin_id 7 but updated
     * false becomes CoreResult(-9617). On a full match the core's own result is returned
     * unchanged.
     */
    public static CoreResult updateOriginInfo(long originId, @NonNull JSONObject adapterCapabilities, @NonNull JSONObject sdkInfo) {
        try {
            CoreResult result = callCore(getCoreModule(), new JSONObject()
                    .put("origin_id", originId)
                    .put("adapter_capabilities", adapterCapabilities)
                    .put("sdk_info", sdkInfo), REFRESH_ORIGIN_INFO);
            return result.isSuccess()
                    && result.body.optLong("origin_id", 0L) == originId
                    && result.body.optBoolean("updated", false)
                    ? result
                    : new CoreResult(-9617);
        } catch (Throwable t) {
            return new CoreResult(-9617);
        }
    }

    public static CoreResult fetchBaseData(
            @Nullable String baseData
    ) {
        try {
            // A null baseData is sent as "" because JSONObject.put with a null value removes the
            // key, and the core would then get no base_data at all.
            return callCore(getCoreModule(), new JSONObject()
                    .put("base_data", baseData == null ? "" : baseData)
                    .put("media_global_settings", MediaGlobalSettings.current()), GLOBAL_SETTINGS);
        } catch (Throwable t) {
            return new CoreResult(-9617);
        }
    }

    /**
     * Fire-and-forget: the core's result is dropped. A null or empty id skips the core call
     * entirely.
     */
    public static void cancelRequest(String requestId) {
        if (requestId == null || requestId.isEmpty()) {
            return;
        }
        try {
            callCore(getCoreModule(), new JSONObject().put("request_id", requestId), CANCEL_REQUEST);
        } catch (Throwable ignored) {
        }
    }

    public static CoreResult fetchGlobalSettings() {
        try {
            return callCore(getCoreModule(), new JSONObject()
                    .put("media_global_settings", MediaGlobalSettings.current()), GLOBAL_SETTINGS);
        } catch (Throwable t) {
            return new CoreResult(-9617);
        }
    }

    /**
     * Calls the core synchronously, so it must not run on the main thread, where callCore returns
     * -9612. dispatchCommand arranges the thread; calling this method directly needs the same
     * care.
     */
    public static void fetchRewardCommand(@NonNull JSONObject payload, ResultCallback resultCallback) {
        CoreResult result = callCore(getCoreModule(), payload, REWARD_COMMAND);
        if (!result.isSuccess()) {
            // A failure keeps its code only if that code is negative and otherwise becomes -9617.
            // This matters because deliverResult treats code 0 as success and would call
            // onSuccess.
            deliverResult(result.code < 0 ? result.code : -9617, resultCallback, null);
        } else if (!"shared_rust".equals(result.body.optString("owner", ""))
                || !"reward_callback_command".equals(result.body.optString("kind", ""))
                || !result.body.has("command")) {
            // The reply must be tagged owner "shared_rust" and kind "reward_callback_command" and
            // must contain a command key. Any other reply counts as malformed.
            deliverResult(-9617, resultCallback, null);
        } else {
            Object command = result.body.opt("command");
            // An explicit JSON null command means the call succeeded but there is nothing to run,
            // so the callback gets onSuccess(null).
            if (command == JSONObject.NULL) {
                deliverResult(0, resultCallback, null);
            } else {
                // The command is accepted only as an object with a String name and a JSONObject
                // payload. A command such as {"name":"x"} without a payload fails with -9617.
                JSONObject commandObject = command instanceof JSONObject && (((JSONObject) command).opt("name") instanceof String) && (((JSONObject) command).opt("payload") instanceof JSONObject)
                        ? (JSONObject) command
                        : null;
                if (commandObject == null) {
                    deliverResult(-9617, resultCallback, null);
                } else {
                    deliverResult(0, resultCallback, commandObject);
                }
            }
        }
    }

    public static void dispatchCommand(@Nullable JSONObject payload, @Nullable ResultCallback resultCallback) {
        // With no callback there is nowhere to report the result, so no core work is started.
        if (resultCallback == null) {
            return;
        }
        if (payload == null) {
            deliverResult(-9617, resultCallback, null);
            return;
        }
        JSONObject payloadCopy;
        try {
            // Round-tripping through toString gives the queued task a freshly parsed object, so
            // later changes the caller makes to payload cannot reach the core call.
            payloadCopy = new JSONObject(payload.toString());
        } catch (Throwable t) {
            deliverResult(-9617, resultCallback, null);
            return;
        }
        DirichletRuntime runtime = DirichletRuntime.getInstance();
        Runnable task = () -> AdCoreBridge.fetchRewardCommand(payloadCopy, resultCallback);
        // On the runtime thread the task runs inline. Otherwise it is posted, and if post returns
        // false the callback gets -9612.
        if (runtime.isOnRuntimeThread()) {
            task.run();
            return;
        }
        if (!runtime.post(task)) {
            deliverResult(-9612, resultCallback, null);
        }
    }

    /**
     * Fire-and-forget acknowledgement. A null or empty eventId sends nothing.
     */
    public static void reportEventAccepted(
            @Nullable String eventId,
            boolean acked
    ) {
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        try {
            callCore(getCoreModule(),
                    new JSONObject()
                            .put("event_id", eventId)
                            .put("accepted", acked),
                    EVENT_ACCEPTED
            );
        } catch (Throwable ignored) {
        }
    }

    public static String requestTrackId(int routeKey, int requestOffset, long eventTimeMs, @NonNull String requestId) {
        // Bad input returns "", just like a core failure, so callers cannot tell the two apart.
        // For example, routeKey 0 or requestOffset -1 gives "" without calling the core.
        if (requestId.isEmpty() || routeKey <= 0 || requestOffset < 0) {
            return "";
        }
        try {
            CoreResult result = callCore(getCoreModule(), new JSONObject()
                    .put("request_id", requestId)
                    .put("route_key", routeKey)
                    .put("request_offset", requestOffset)
                    .put("event_time_ms", eventTimeMs), TRACK_ID);
            return result.isSuccess() ? result.body.optString("track_id", "") : "";
        } catch (Throwable t) {
            return "";
        }
    }

    @NonNull
    public static byte[] fetchPricingIngress(@NonNull String requestId, int routeKey, @NonNull org.json.JSONArray trackIds) {
        // An empty byte array is the only failure signal, whether for bad input, a core failure, a
        // missing pricing_ingress or a decode error.
        if (requestId.isEmpty() || routeKey <= 0 || trackIds.length() == 0) {
            return new byte[0];
        }
        try {
            CoreResult result = callCore(getCoreModule(), new JSONObject()
                    .put("request_id", requestId)
                    .put("route_key", routeKey)
                    .put("track_ids", trackIds), PRICE_INGRESS);
            if (!result.isSuccess()) {
                return new byte[0];
            }
            // The value is decoded with NO_WRAP and NO_PADDING, so the core sends unpadded base64
            // with no line breaks.
            String value = result.body.optString("pricing_ingress", "");
            // The core encodes '/' as '-'; restore it before decoding.
            return value.isEmpty()
                    ? new byte[0]
                    : Base64.decode(value.replace('-', '/'), Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Throwable t) {
            return new byte[0];
        }
    }

    @Nullable
    public static Boolean queryPriceDisclosure(
            @NonNull String requestId,
            int routeKey,
            long attemptId,
            int offset,
            long providerPrice,
            long fillTime,
            @Nullable String trackId,
            @Nullable String adnTrackId,
            @Nullable String adnExtraInfo
    ) {
        // attemptId must fit an unsigned 32-bit range, 1 to 4294967295. Both 0 and 4294967296
        // return null without calling the core.
        if (requestId.isEmpty()
                || routeKey <= 0
                || attemptId <= 0
                || attemptId > 0xffff_ffffL) {
            return null;
        }
        try {
            // The event time is taken from the wall clock at call time, not supplied by the
            // caller.
            CoreResult result = callCore(getCoreModule(),
                    buildAttemptPayload(requestId, routeKey, attemptId, offset, providerPrice,
                            fillTime, System.currentTimeMillis(), trackId, adnTrackId, adnExtraInfo),
                    PRICE_DISCLOSURE);
            if (!result.isSuccess()) {
                return null;
            }
            // Three possible results: null for bad input or a failed call, false when the reply
            // lacks price_disclosure, otherwise the core's value.
            return result.body.optBoolean("price_disclosure", false);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void reportAttemptOutcome(
            @NonNull String requestId,
            int routeKey,
            long attemptId,
            long fillTime
    ) {
        if (requestId.isEmpty()
                || routeKey <= 0
                || attemptId <= 0
                || attemptId > 0xffff_ffffL) {
            return;
        }
        try {
            // Sends offset 0, empty track ids and empty adn_extra_info, and no provider_price or
            // event_time_ms. Sending the same command without these fields is what makes this an
            // outcome report.
            callCore(getCoreModule(),
                    buildAttemptPayload(requestId, routeKey, attemptId, 0, null,
                            fillTime, null, "", "", ""),
                    PRICE_DISCLOSURE);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Null track ids become "" so those keys are always present. A null adnExtraInfo instead
     * removes its key, because JSONObject.put drops keys set to null.
     */
    public static JSONObject buildAttemptPayload(
            @NonNull String requestId,
            int routeKey,
            long attemptId,
            int offset,
            @Nullable Long providerPrice,
            long fillTime,
            @Nullable Long eventTimeMs,
            @Nullable String trackId,
            @Nullable String adnTrackId,
            @Nullable String adnExtraInfo
    ) throws JSONException {
        JSONObject payload = new JSONObject()
                .put("request_id", requestId)
                .put("route_key", routeKey)
                .put("attempt_id", attemptId)
                .put("offset", offset)
                .put("fill_time", fillTime)
                .put("track_id", trackId == null ? "" : trackId)
                .put("adn_track_id", adnTrackId == null ? "" : adnTrackId)
                .put("adn_extra_info", adnExtraInfo);
        // Optional fields are added only when given, so the core sees them as absent rather than
        // zero.
        if (providerPrice != null) {
            payload.put("provider_price", providerPrice);
        }
        if (eventTimeMs != null) {
            payload.put("event_time_ms", eventTimeMs);
        }
        return payload;
    }

    public static boolean reportWinResult(
            @Nullable String trackId,
            boolean isWin,
            long selectionRank,
            long adjustedPrice,
            long clearingPrice
    ) {
        if (trackId == null || trackId.isEmpty()) {
            return false;
        }
        try {
            // Returns only whether the core accepted the notice. No field of the reply is read.
            return callCore(getCoreModule(),
                    new JSONObject()
                            .put("track_id", trackId)
                            .put("is_win", isWin)
                            .put("selection_rank", selectionRank)
                            .put("adjusted_price", adjustedPrice)
                            .put("clearing_price", clearingPrice),
                    WIN_NOTICE).isSuccess();
        } catch (Throwable t) {
            return false;
        }
    }

    public static long getDelayMs(@Nullable String trackId) {
        if (trackId == null || trackId.isEmpty()) {
            return 0L;
        }
        try {
            CoreResult result = callCore(getCoreModule(),
                    new JSONObject().put("track_id", trackId),
                    DISPLAY_DELAY);
            // Negative delays are clamped. For example, a reply with delay_ms -50 gives 0, and a
            // failed call also gives 0.
            return result.isSuccess() ? Math.max(0L, result.body.optLong("delay_ms", 0L)) : 0L;
        } catch (Throwable t) {
            return 0L;
        }
    }

    @Nullable
    public static org.json.JSONArray fetchNotices(String requestId, JSONArray attempts, boolean providerReturnedAd) {
        try {
            CoreResult result = callCore(getCoreModule(),
                    new JSONObject().put("request_id", requestId)
                            .put("attempts", attempts)
                            .put("provider_returned_ad", providerReturnedAd),
                    NOTICE);
            return result.isSuccess() ? result.body.optJSONArray("notices") : null;
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    public static JSONObject fetchExternalNotice(@Nullable String trackId, boolean settlement, boolean win, @Nullable JSONObject external_notice) {
        if (trackId == null || trackId.isEmpty()) {
            return null;
        }
        try {
            // The boolean settlement picks the phase string "settlement" or "media". A null
            // external_notice leaves that key out, and the whole reply body is returned on
            // success.
            CoreResult result = callCore(getCoreModule(),
                    new JSONObject()
                            .put("track_id", trackId)
                            .put("phase", settlement ? "settlement" : "media")
                            .put("win", win)
                            .put("external_notice", external_notice),
                    THIRD_PARTY_NOTIFY);
            return result.isSuccess() ? result.body : null;
        } catch (Throwable t) {
            return null;
        }
    }

    @NonNull
    public static byte[] buildCreativePayload(
            String format,
            @Nullable String creativeId,
            @Nullable AdapterNativeCreativeSession session,
            long expiresAtMs
    ) {
        // Without a session there is nothing to describe, so an empty array is returned and the
        // core is not called.
        if (session == null) {
            return new byte[0];
        }
        try {
            org.json.JSONArray images = new org.json.JSONArray();
            List<AdapterNativeImage> sourceImages = session.getImages();
            if (sourceImages != null) {
                for (AdapterNativeImage image : sourceImages) {
                    // Null image entries are skipped, and a null url becomes "", so every image
                    // sent has url, width and height.
                    if (image == null) {
                        continue;
                    }
                    String url = image.getUrl();
                    images.put(new JSONObject()
                            .put("url", url != null ? url : "")
                            .put("width", image.getWidth())
                            .put("height", image.getHeight()));
                }
            }
            AdapterAppComplianceInfo complianceInfo = session.getComplianceInfo();
            // A missing compliance object is replaced by AdapterAppComplianceInfo.EMPTY so the
            // nested compliance keys are still built from its getters.
            if (complianceInfo == null) {
                complianceInfo = AdapterAppComplianceInfo.EMPTY;
            }
            JSONObject payload = new JSONObject()
                    .put("format", format)
                    .put("creative_id", creativeId != null ? creativeId : "");
            String title = session.getTitle();
            payload = payload.put("title", title != null ? title : "");
            String description = session.getDescription();
            payload = payload.put("description", description != null ? description : "");
            String iconUrl = session.getIconUrl();
            // duration_ms is clamped at 0, so a session reporting -1 sends 0.
            payload = payload
                    .put("icon_url", iconUrl != null ? iconUrl : "")
                    .put("image_mode", session.getImageMode())
                    .put("interaction_type", session.getInteractionType())
                    .put("video_mute_control", session.supportsVideoMuteControl())
                    .put("video_muted_by_default", session.isVideoMutedByDefault())
                    .put("duration_ms", Math.max(0L, session.getDurationMillis()))
                    .put("expires_at_ms", expiresAtMs)
                    .put("images", images)
                    .put("compliance", new JSONObject()
                            .put("app_name", complianceInfo.getAppName())
                            .put("app_version", complianceInfo.getAppVersion())
                            .put("developer_name", complianceInfo.getDeveloperName())
                            .put("privacy_url", complianceInfo.getPrivacyUrl())
                            .put("function_desc_url", complianceInfo.getFunctionDescriptionUrl())
                            .put("permission_url", complianceInfo.getPermissionUrl())
                            .put("ad_logo_url", complianceInfo.getAdLogoUrl()));
            if (payload == null) {
                return new byte[0];
            }
            try {
                CoreResult result = callCore(getCoreModule(), payload, NORMALIZE_CREATIVE);
                if (!result.isSuccess()) {
                    return new byte[0];
                }
                // normalized_creative uses the same '-' for '/' encoding as pricing_ingress and is
                // decoded the same way.
                String value = result.body.optString("normalized_creative", "");
                return value.isEmpty()
                        ? new byte[0]
                        : Base64.decode(value.replace('-', '/'), Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (Throwable t) {
                return new byte[0];
            }
        } catch (Throwable t) {
            return new byte[0];
        }
    }

    @Nullable
    public static WasmModule getCoreModule() {
        try {
            // Any Throwable from the runtime gives null, and callCore turns a null module into
            // -9612.
            return DirichletRuntime.getInstance().getModule("core");
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Code 0 means success, and any other code goes to onFailure. On the main thread the callback
     * runs at once; from any other thread it is posted to a main-looper Handler.
     */
    public static void deliverResult(final int code, final @NonNull ResultCallback callback, @Nullable final JSONObject data) {
        final Looper main_looper = Looper.getMainLooper();
        if (main_looper != null && Looper.myLooper() == main_looper) {
            if (code == 0) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(code);
            }
            return;
        }
        if (main_looper != null) {
            new Handler(main_looper).post(() -> {
                if (code == 0) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(code);
                }
            });
        }
    }

    @NonNull
    public static CoreResult callCore(@Nullable WasmModule module, @Nullable JSONObject payload, int core_command) {
        // Core calls are refused on the main thread.
        Looper main_looper = Looper.getMainLooper();
        // This check comes before the module and payload checks, so a main-thread call gets -9612
        // even when the payload is null.
        if (main_looper != null && Looper.myLooper() == main_looper) {
            return new CoreResult(-9612);
        }
        // A missing module returns -9612, the same code as the main-thread case, while a null
        // payload returns -9617.
        if (module == null) {
            return new CoreResult(-9612);
        }
        if (payload == null) {
            return new CoreResult(-9617);
        }
        try {
            WasmCallResult result = module.call(core_command, payload.toString().getBytes(StandardCharsets.UTF_8));
            // Responses larger than 2 MiB are rejected.
            if (result.code <= 0 || result.data.length == 0 || result.data.length > 2097152) {
                return new CoreResult(result.code);
            }
            // Malformed JSON throws here, and the catch below turns it into -9617.
            JSONObject body = new JSONObject(new String(result.data, StandardCharsets.UTF_8));
            // schema_version must be exactly 1. A reply without it reads as 0 and is rejected.
            if (body.optInt("schema_version", 0) != 1) {
                return new CoreResult(-9617);
            }
            return new CoreResult(result.code, body);
        } catch (Throwable t) {
            return new CoreResult(-9617);
        }
    }
}
