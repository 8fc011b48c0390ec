package com.tapsdk.tapad.group.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A self-rendered rewarded ad, shown in an activity root the session creates.
 */
public interface AdapterNativeRewardSession extends AdapterNativeCreativeSession, AdapterRewardSession {
    FrameLayout createActivityRoot(Activity activity);

    void bind(Activity activity, AdapterNativeFullscreenBinding binding);

    boolean updateFullscreenCreativeViews(List<View> creativeViews);

    boolean updateFullscreenInteractionViews(List<View> clickViews, List<View> creativeViews, List<View> directDownloadViews);
}
