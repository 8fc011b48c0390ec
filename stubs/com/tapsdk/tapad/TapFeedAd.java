// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): a feed ad, rendered as an express view or
// bound into the host's own views. Every feed ad downloads an app named after its space id; its
// texts and image name the space, its app's version and size (10 to 99 MB) follow from the id's
// hash. A click on a bound view starts the download once: start at once, then 25% each half second
// on the main looper, then complete and installed.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.feed.FeedOption;

import java.util.Arrays;
import java.util.List;

public class TapFeedAd extends TapAd {
    static final long DOWNLOAD_STEP_MILLIS = 500L;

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
    public String title;
    public String description;
    public String iconUrl = "";
    public String imageUrl;
    public int imageWidth = 1280;
    public int imageHeight = 720;
    /** 1 = the ad downloads an app. */
    public int interactionType = 1;
    /** 1 = image, 2 = video. */
    public int imageMode = 1;
    public final AppInfo appInfo = new AppInfo();
    public ExpressRenderListener expressListener;
    public TapAppDownloadListener downloadListener;
    public View expressView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int downloadPercent = -1;

    TapFeedAd(Context context, AdRequest request) {
        super(request);
        this.context = context;
        int hash = Math.floorMod(request.spaceId.hashCode(), 90);
        appInfo.appName = "App " + request.spaceId;
        appInfo.appVersion = "1." + hash % 10;
        appInfo.apkSizeBytes = (10L + hash) << 20;
        title = appInfo.appName;
        description = "Download " + appInfo.appName + " " + appInfo.appVersion;
        imageUrl = "https://stand-in.invalid/tapad/" + request.spaceId + "/image.jpg";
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

    /**
     * Clicks on the click and creative views are reported and start the app's download; exposure once the
     * container is on screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           InteractionListener listener) {
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            for (View view : views) {
                view.setOnClickListener(v -> {
                    listener.onAdClick();
                    download();
                });
            }
        }
        onAttached(container, listener::onAdShow);
    }

    private void download() {
        if (downloadPercent >= 0 || downloadListener == null) {
            return;
        }
        downloadPercent = 0;
        downloadListener.onDownloadStart();
        main.postDelayed(this::step, DOWNLOAD_STEP_MILLIS);
    }

    private void step() {
        if (downloadPercent < 100) {
            downloadPercent += 25;
            downloadListener.onUpdateDownloadProgress(downloadPercent);
            main.postDelayed(this::step, DOWNLOAD_STEP_MILLIS);
        } else {
            downloadListener.onDownloadComplete();
            downloadListener.onInstalled();
        }
    }
}
