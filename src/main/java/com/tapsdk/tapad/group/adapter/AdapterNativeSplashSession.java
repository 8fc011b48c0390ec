package com.tapsdk.tapad.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A self-rendered splash.
 */
public interface AdapterNativeSplashSession extends AdapterNativeCreativeSession, AdapterSplashSession {
    View getMediaView(Context context);

    void bind(Activity activity, AdapterNativeSplashBinding binding);

    boolean updateSplashInteractionViews(List<View> clickViews, List<View> creativeViews, List<View> directDownloadViews);
}
