// Stand-in for the GDT ad SDK (com.qq.e): SDK init. initWithoutStart keeps the app id in the
// manager; start answers on the main looper, and succeeds once an app id is set.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    private static volatile Manager manager;

    public static void initWithoutStart(Context context, String appId) {
        manager = new Manager(context.getApplicationContext(), appId);
    }

    public static void start(OnStartListener listener) {
        Manager current = manager;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current == null || current.appId == null || current.appId.isEmpty()) {
                listener.onStartFailed(new IllegalStateException("initWithoutStart was not called with an app id"));
            } else {
                listener.onStartSuccess();
            }
        });
    }

    /** Null until initWithoutStart. */
    public static Object getGDTAdManger() {
        return manager;
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static final class Manager {
        private final Context context;
        private final String appId;

        Manager(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }
    }
}
