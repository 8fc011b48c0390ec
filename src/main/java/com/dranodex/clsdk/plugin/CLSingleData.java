/*
 * Turns the game's Statistics into named events, each carrying a few properties, and sends them
 * all through one helper, report, to TapTapEvent.logEvent. The joint plugin uses the same helper
 * for role data. The init and pause/resume/stop hooks only log, so reporting doesn't depend on
 * them having run.
 */
package com.dranodex.clsdk.plugin;

import android.app.Activity;
import android.app.Application;

import com.dranodex.clsdk.bean.Statistics;
import com.dranodex.clsdk.utils.LogUtil;
import com.taptap.sdk.core.TapTapEvent;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data plugin: reports the game's login, register, purchase and custom events, the play
 * duration and the exit to TapTap's event service.
 */
public class CLSingleData {
    private static final CLSingleData sInstance = new CLSingleData();

    public static CLSingleData getInstance() {
        return sInstance;
    }

    public void initOnApp(Application app) {
        LogUtil.i("data init on app: " + app.getPackageName());
    }

    public void initOnActivity(Activity activity) {
        LogUtil.i("data init on activity: " + activity.getLocalClassName());
    }

    public void onLogin(Activity activity, Statistics statistics) {
        // Sends four properties. role_level is an int, so an unset level goes out as 0.
        report("cl_login", "user_id", statistics.getUserID(), "role_name", statistics.getRoleName(),
                "role_level", statistics.getRoleLevel(), "server_id", statistics.getServerId());
    }

    public void onRegister(Activity activity, Statistics statistics) {
        // Same as login but without role level.
        report("cl_register", "user_id", statistics.getUserID(), "role_name", statistics.getRoleName(),
                "server_id", statistics.getServerId());
    }

    public void onEconomy(Activity activity, Statistics statistics) {
        // amount is the real-money price in fen, currency_amount the in-game currency. No user id
        // is sent.
        report("cl_purchase", "product_id", statistics.getProductId(), "product_num", statistics.getProductNum(),
                "currency", statistics.getVirCurrency(), "currency_amount", statistics.getVirAmount(),
                "amount", statistics.getAmount(), "role_level", statistics.getRoleLevel());
    }

    public void onCustomEvent(Activity activity, Statistics statistics) {
        // The custom event name is the whole event. No pairs are passed, so the event carries an
        // empty property map.
        report(statistics.getCustomEvent());
    }

    public void onPause(Activity activity) {
        LogUtil.i("data onPause");
    }

    public void onResume(Activity activity) {
        LogUtil.i("data onResume");
    }

    public void onStop(Activity activity) {
        LogUtil.i("data onStop");
    }

    public void appDuration(Activity activity, long durationMs) {
        // The caller measures the duration, and it goes out as a long in milliseconds.
        report("cl_duration", "duration_ms", durationMs);
    }

    public void onExit(Activity activity) {
        report("cl_exit");
    }

    /** keyValues: name, value, name, value, ... */
    static void report(String event, Object... keyValues) {
        // LinkedHashMap keeps the names in call order. A repeated name keeps its first position
        // but takes its last value.
        Map<String, Object> properties = new LinkedHashMap<>();
        // Reads two entries at a time, so ("a", 1, "b", 2) gives {a=1, b=2}. Each name must be a
        // String, and an odd count throws ArrayIndexOutOfBoundsException when reading the last
        // value.
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.put((String) keyValues[i], keyValues[i + 1]);
        }
        TapTapEvent.logEvent(event, new JSONObject(properties));
    }
}
