// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): a feed ad, rendered as an express view or
// bound into the host's own views. The stand-in has no creative server: its texts stay empty and its
// app size 0 unless a host sets them.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.feed.FeedOption;

import java.util.Arrays;
import java.util.List;

public class TapFeedAd extends TapAd {
    public interface InteractionListener {
        void onAdShow();

        void onAdClick();
    }

    public interface ExpressRenderListener extends InteractionListener {
        void onRenderSuccess(View view, int width, int height);

        void onRenderFail(int code, String message);

        void onAdClose();
    }

    public static class AppInfo {
        public String appName = "";
        public String appVersion = "";
        public String developerName = "";
        public String privacyUrl = "";
        public String functionDescUrl = "";
        public String permissionUrl = "";
        public long apkSizeBytes;
    }

    public final Context context;
    public String title = "";
    public String description = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public int imageWidth;
    public int imageHeight;
    /** 1 = the ad downloads an app. */
    public int interactionType;
    /** 1 = image, 2 = video. */
    public int imageMode = 1;
    public final AppInfo appInfo = new AppInfo();
    public ExpressRenderListener expressListener;
    public TapAppDownloadListener downloadListener;
    public View expressView;

    TapFeedAd(Context context, AdRequest request) {
        super(request);
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getImageMode() {
        return imageMode;
    }

    /** The player of a video ad; an image ad has none. */
    public View getMediaView() {
        return imageMode == 2 ? new FrameLayout(context) : null;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public long getApkSizeBytes() {
        return appInfo.apkSizeBytes;
    }

    public void setExpressRenderListener(ExpressRenderListener listener) {
        expressListener = listener;
    }

    public void setDownloadListener(TapAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render(Activity activity, FeedOption option) {
        render((Context) activity, option);
    }

    public void render(FeedOption option) {
        render(context, option);
    }

    private void render(Context context, FeedOption option) {
        expressView = new FrameLayout(context);
        expressView.setLayoutParams(new ViewGroup.LayoutParams(option.expressWidth, option.expressHeight));
        expressView.setOnClickListener(v -> expressListener.onAdClick());
        expressListener.onRenderSuccess(expressView, option.expressWidth, option.expressHeight);
        onAttached(expressView, expressListener::onAdShow);
    }

    /** Clicks on the click and creative views are reported; exposure once the container is on screen. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           InteractionListener listener) {
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            for (View view : views) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        onAttached(container, listener::onAdShow);
    }
}
