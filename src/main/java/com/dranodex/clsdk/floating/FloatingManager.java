/*
 * Keeps at most one floating view, attached directly to an activity's decor view at the start edge
 * and centred vertically. Show and hide act only after setup has run, and a single instance serves
 * every activity.
 */
package com.dranodex.clsdk.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Puts the floating bubble over an activity's window and shows, hides and removes it.
 */
public class FloatingManager {
    private static final FloatingManager sInstance = new FloatingManager();

    /**
     * Null before setup and after destroy. Show and hide check for null, so they do nothing then.
     */
    private FloatingView mFloatingView;

    public static FloatingManager getInstance() {
        return sInstance;
    }

    public void setupFloatingView(Activity activity, List<FloatingView.MenuItem> items,
                                  FloatingView.OnMenuItemClickListener listener) {
        // Removing the previous view first keeps a single bubble, even when setup runs again or
        // for another activity.
        destroyFloatingView();
        mFloatingView = new FloatingView(activity, items, listener);
        // Starts hidden until showFloatingView is called.
        mFloatingView.setVisibility(FloatingView.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void showFloatingView() {
        if (null != mFloatingView) {
            mFloatingView.setVisibility(FloatingView.VISIBLE);
        }
    }

    public void hideFloatingView() {
        if (null != mFloatingView) {
            mFloatingView.setVisibility(FloatingView.GONE);
        }
    }

    /**
     * Detaches the view from its current parent and clears the field, so later show and hide calls
     * become no-ops.
     */
    public void destroyFloatingView() {
        if (null != mFloatingView) {
            ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
            mFloatingView = null;
        }
    }
}
