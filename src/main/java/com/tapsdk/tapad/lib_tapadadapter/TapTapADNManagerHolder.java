/*
 * Initializes the TapTap ad SDK for the aggregation layer and caches one TapAdNative per Context.
 * The cache is a WeakHashMap guarded by synchronizing on the map, and each lookup first disposes
 * entries whose Activity has been destroyed. A one-time ActivityLifecycleCallbacks registration on
 * the Application adds cleanup driven by the activity lifecycle. initialize builds a TapAdConfig
 * from the host's init config and reports the outcome through the callback, while the static
 * dirichlet methods return fixed literals.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * TapTap 广告sdk初始化和manger获取
 */
public class TapTapADNManagerHolder implements AdapterInitializer {

    /**
     * Keys are held weakly, so an entry disappears once its Context is otherwise unreachable.
     * Every read or write must synchronize on this map.
     */
    public static WeakHashMap<Context, TapAdNative> tapAdNativeMap = new WeakHashMap<Context, TapAdNative>();
    /**
     * Volatile, so the unsynchronized fast-path check sees a registration made on another thread.
     */
    private static volatile boolean activityCleanupRegistered = false;

    public static TapAdNative getOrCreateAdNative(Context context) {
        if (context == null) {
            // A null context yields null rather than an ad native, so callers must handle null.
            return null;
        }
        // 注册 Activity 生命周期回调，释放已销毁 Activity 的 adNative
        ensureActivityCleanupRegistered(context);
        synchronized (tapAdNativeMap) {
            // Purging before the lookup means a destroyed Activity is never handed the instance
            // that was just disposed; it gets a fresh one instead.
            releaseDestroyedActivitiesLocked();
            TapAdNative tapAdNative = tapAdNativeMap.get(context);
            if (tapAdNative == null) {
                // The instance is created while holding the lock, so two threads asking for the
                // same Context receive the same instance.
                tapAdNative = TapAdManager.get().createAdNative(context);
                tapAdNativeMap.put(context, tapAdNative);
            }
            return tapAdNative;
        }
    }

    static void releaseAdNative(Context context) {
        if (context == null) {
            return;
        }
        TapAdNative tapAdNative;
        synchronized (tapAdNativeMap) {
            // Removes the entry under the lock but disposes only after the lock is released,
            // keeping SDK work outside the critical section.
            tapAdNative = tapAdNativeMap.remove(context);
        }
        disposeAdNative(tapAdNative);
    }

    private static void ensureActivityCleanupRegistered(Context context) {
        if (activityCleanupRegistered || context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // If the application context is not an Application, nothing is registered and the flag
        // stays false, so later calls try again.
        if (!(applicationContext instanceof Application)) {
            return;
        }
        // Double-checked locking: the flag is read again under the class lock, so the callbacks
        // are registered at most once.
        synchronized (TapTapADNManagerHolder.class) {
            if (activityCleanupRegistered) {
                return;
            }
            ((Application) applicationContext).registerActivityLifecycleCallbacks(
                    new ActivityCleanupCallbacks()
            );
            activityCleanupRegistered = true;
        }
    }

    /**
     * The caller must hold the tapAdNativeMap lock. Entries are removed through the iterator to
     * avoid ConcurrentModificationException.
     */
    private static void releaseDestroyedActivitiesLocked() {
        Iterator<Map.Entry<Context, TapAdNative>> iterator = tapAdNativeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Context, TapAdNative> entry = iterator.next();
            Context context = entry.getKey();
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                TapAdNative tapAdNative = entry.getValue();
                iterator.remove();
                disposeAdNative(tapAdNative);
            }
        }
    }

    private static void disposeAdNative(TapAdNative tapAdNative) {
        if (tapAdNative == null) {
            return;
        }
        try {
            // Catches Throwable, so a failing dispose never stops the cleanup of the remaining
            // entries or breaks the caller.
            tapAdNative.dispose();
        } catch (Throwable ignored) {
            // 释放失败时忽略
        }
    }

    public static int dirichletPartnerVersionRule() {
        return 1;
    }

    public static int dirichletAdapterVersionRule() {
        return 1;
    }

    public static String dirichletPinnedPartnerVersion() {
        return "5.3.1.8";
    }

    /**
     * Both version getters return the same literal rather than reading the SDK, so a change to one
     * is not reflected in the other.
     */
    public static String dirichletActualPartnerVersion() {
        return "5.3.1.8";
    }

    public static boolean dirichletPlatformSupported() {
        return true;
    }

    public static int dirichletCapabilityMask() {
        return 63;
    }

    public static void requestPermissionIfNecessary(Context context) {
        TapAdManager.get().requestPermissionIfNecessary(context, true);
    }

    @Override
    public void initialize(Context context, AdapterInitConfig initConfig, AdapterInitCallback callback) {
        // Delegates to the four-argument overload with a default invoker. That overload also lets
        // callers supply a different AdInitInvoker.
        initialize(context, initConfig, callback, com.tapsdk.tapad.internal.e::a);
    }

    public void initialize(Context context, AdapterInitConfig initConfig, AdapterInitCallback callback, AdInitInvoker initializer) {
        ensureActivityCleanupRegistered(context);
        // Long.parseLong throws NumberFormatException on a missing or non-numeric media id before
        // either callback is reached. The media version "1", the empty game channel and the
        // "dirichlet" aggregation channel are fixed.
        TapAdConfig config = new TapAdConfig.Builder()
                .withMediaId(Long.parseLong(initConfig.getMediaId()))
                .withMediaName(initConfig.getMediaName())
                .withMediaKey(initConfig.getMediaKey())
                .enableDebug(initConfig.isDebug())
                .withMediaVersion("1")
                .withGameChannel("")
                .withTapClientId(initConfig.getTapClientId())
                .withCustomController(initConfig.getRawPrivacyController())
                .withAggregationChannel("dirichlet")
                .withData(initConfig.getData())
                .shakeEnabled(initConfig.isEnableShake())
                .build();
        // A false result is reported as code 3001, but exceptions thrown by tryInitialize are not
        // caught here.
        if (initializer.tryInitialize(context, config)) {
            callback.onSuccess();
        } else {
            callback.onFailure(3001, "ADN initialization was not accepted");
        }
    }

    @Override
    public void updateGlobalSettings(AdapterInitConfig initConfig, String pinnedPartnerVersion, String actualPartnerVersion) {
    }
}
