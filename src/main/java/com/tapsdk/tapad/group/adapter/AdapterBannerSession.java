package com.tapsdk.tapad.group.adapter;

import android.app.Activity;
import android.view.View;

public interface AdapterBannerSession extends AdapterAdSession {
    View getView();

    /**
     * The two ints are the provider's layout values: gravity and margin (CSJ) or width and
     * height in pixels (TapTap ADN).
     */
    boolean show(Activity activity, int layoutValue1, int layoutValue2);
}
