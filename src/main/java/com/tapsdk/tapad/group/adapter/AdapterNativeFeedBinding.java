package com.tapsdk.tapad.group.adapter;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The host's views for a feed ad; the host implements it.
 */
public interface AdapterNativeFeedBinding {
    FrameLayout getContainer();

    List<View> getClickViews();

    List<View> getCreativeViews();

    void installProviderContainer(FrameLayout providerContainer);
}
