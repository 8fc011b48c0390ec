package com.tapsdk.tapad.group.adapter;

import android.app.Activity;

public interface AdapterExpressFeedSession extends AdapterAdSession {
    void render(AdapterExpressFeedRenderOptions options);

    /**
     * Providers that need no activity to render just render.
     */
    default void render(Activity activity, AdapterExpressFeedRenderOptions options) {
        render(options);
    }
}
