// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): one self-rendered app-download ad,
// built from its request. With a requested size it is a 15-second video whose cover has that
// size; without one it has no picture. Registration reports exposure once; a click on a click view
// opens the download window, whose confirm starts (or resumes) the download, while a click on a
// creative view starts it at once; a click while it runs pauses it. The download runs in steps of
// 25% on the main thread and ends complete, then installed.
package com.baidu.mobads.sdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.UUID;

public class NativeResponse extends StandInAd {
    static final long APP_SIZE = 40L << 20;
    static final long DOWNLOAD_STEP_MILLIS = 500L;

    private final int width;
    private final int height;
    private final String requestId = UUID.randomUUID().toString();
    private AdInteractionListener listener;
    private AdDownloadWindowListener windowListener;
    private final Runnable exposure = () -> listener.onADExposed();
    private boolean exposed;
    private int downloadStatus = -1;
    private int percent;

    NativeResponse(String placementId, int width, int height) {
        super(placementId);
        this.width = width;
        this.height = height;
    }

    public Object getAdDataForKey(String key) {
        return "request_id".equals(key) ? requestId : null;
    }

    public String getTitle() {
        return "Baidu ad " + placementId;
    }

    public String getDesc() {
        return "A self-rendered ad of placement " + placementId;
    }

    public String getIconUrl() {
        return url(placementId, "icon.png");
    }

    public String getImageUrl() {
        return width > 0 && height > 0 ? url(placementId, "cover_" + width + "x" + height + ".jpg") : "";
    }

    public int getMainPicWidth() {
        return width;
    }

    public int getMainPicHeight() {
        return height;
    }

    public MaterialType getMaterialType() {
        return getImageUrl().isEmpty() ? MaterialType.NORMAL : MaterialType.VIDEO;
    }

    /**
     * Fixed at 15 seconds here, while the real SDK reports the length of the served video.
     */
    public int getDuration() {
        return 15;
    }

    // 2: the ad downloads an app.
    public int getAdActionType() {
        return 2;
    }

    /**
     * The size, version and brand are made up here, while the real SDK reads them from the served
     * ad.
     */
    public long getAppSize() {
        return APP_SIZE;
    }

    public String getBrandName() {
        return "App " + placementId;
    }

    public String getAppVersion() {
        return "1.0";
    }

    public String getPublisher() {
        return "Publisher of " + placementId;
    }

    public String getAppPrivacyLink() {
        return url(placementId, "privacy");
    }

    public String getAppFunctionLink() {
        return url(placementId, "function");
    }

    public String getAppPermissionLink() {
        return url(placementId, "permission");
    }

    public String getAdLogoUrl() {
        return url(placementId, "ad_logo.png");
    }

    public String getBaiduLogoUrl() {
        return url(placementId, "baidu_logo.png");
    }

    // 0..100: download percent; 101 complete, 102 paused, 103 installed, 104 failed; -1 none yet.
    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Always true here, while the real SDK reports an expired ad as unavailable.
     */
    public boolean isAdAvailable(Context context) {
        return true;
    }

    public void registerViewForInteraction(View container, List<View> clickViews,
            List<View> creativeViews, AdInteractionListener listener) {
        this.listener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClick();
                openDownloadWindow(v.getContext());
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdClick();
                download();
            });
        }
        if (!exposed) {
            exposed = true;
            main.post(exposure);
        }
    }

    private void openDownloadWindow(Context context) {
        if (downloadStatus >= 0 && downloadStatus != 102) {
            download();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(getBrandName())
                .setPositiveButton("下载", (dialog, which) -> download())
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> {
                    if (windowListener != null) {
                        windowListener.adDownloadWindowClose();
                    }
                })
                .show();
        if (windowListener != null) {
            windowListener.adDownloadWindowShow();
        }
    }

    /**
     * Only a timer moves the status here and no file is fetched or installed, while the real SDK
     * downloads the app.
     */
    private void download() {
        if (downloadStatus >= 0 && downloadStatus <= 100) {
            main.removeCallbacksAndMessages(this);
            status(102);
        } else if (downloadStatus == -1 || downloadStatus == 102) {
            status(percent);
            main.postDelayed(this::step, this, DOWNLOAD_STEP_MILLIS);
        }
    }

    private void step() {
        if (downloadStatus < 100) {
            percent = downloadStatus + 25;
            status(percent);
        } else {
            status(downloadStatus == 100 ? 101 : 103);
        }
        if (downloadStatus != 103) {
            main.postDelayed(this::step, this, DOWNLOAD_STEP_MILLIS);
        }
    }

    private void status(int status) {
        downloadStatus = status;
        listener.onADStatusChanged();
    }

    public void unionLogoClick() {
        if (listener != null) {
            listener.onAdUnionClick();
        }
    }

    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
        windowListener = listener;
    }

    public void clearImpressionTaskWhenBack() {
        main.removeCallbacks(exposure);
    }

    // The stand-in plays nothing in the container itself; its video is the XNativeView's.
    public void stopNativeView(View container) {
    }

    public enum MaterialType {
        NORMAL, VIDEO
    }

    public interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();

        void adActRewardSuccess();

        void adActReward(int distributeType);
    }

    public interface AdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADFunctionClick();
    }
}
