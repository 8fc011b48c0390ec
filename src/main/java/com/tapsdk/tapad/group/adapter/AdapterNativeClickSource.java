package com.tapsdk.tapad.group.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells which view a click starts from: the provider reports only that the ad was clicked.
 */
public final class AdapterNativeClickSource {
    private AdapterNativeClickSource() {
    }

    /**
     * Reports the view to the listener each time a touch on it begins; the touch goes on to the
     * view as before. A null listener stops the reports.
     */
    public static void observe(View view, AdapterConsumer<View> listener) {
        if (listener == null) {
            view.setOnTouchListener(null);
            return;
        }
        view.setOnTouchListener((touched, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.accept(touched);
            }
            return false;
        });
    }
}
