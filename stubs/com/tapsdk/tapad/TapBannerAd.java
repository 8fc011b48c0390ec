// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): a banner ad, placed at the bottom of an Activity.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TapBannerAd extends TapAd {
    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    public InteractionListener listener;
    public final FrameLayout bannerView;

    TapBannerAd(Context context, AdRequest request) {
        super(request);
        bannerView = new FrameLayout(context);
        bannerView.setOnClickListener(v -> listener.onAdClick());
    }

    public void setBannerInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, int widthPx, int heightPx) {
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(widthPx, heightPx,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        onAttached(bannerView, listener::onAdShow);
    }

    public View getBannerView() {
        return bannerView;
    }
}
