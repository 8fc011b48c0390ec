// Stand-in for the GDT ad SDK (com.qq.e): one native ad. Of a load's ads the 1st, 3rd, ... are
// image ads and the 2nd, 4th, ... video ads (15 s). Binding reports the exposure, a click on a
// bound view the click; a bound MediaView loads and starts the video.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandInAd;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData extends StandInAd {
    private final int index;
    private final String query;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean exposed;

    NativeUnifiedADData(String placementId, int index, String query) {
        super(placementId);
        this.index = index;
        this.query = query;
    }

    public String getTitle() {
        return placementId + " #" + (index + 1);
    }

    public String getDesc() {
        return query == null ? "" : query;
    }

    public String getIconUrl() {
        return "https://gdt.invalid/" + placementId + "/icon.png";
    }

    public String getImgUrl() {
        return "https://gdt.invalid/" + placementId + "/" + index + ".jpg";
    }

    /**
     * This stub gives a fixed 1280 x 720 for every ad, where the real SDK gives each image's own
     * size.
     */
    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    /** 2 = video, 1 = image. */
    public int getAdPatternType() {
        // The real SDK has more pattern types, such as three small images; this stub only ever
        // returns 1 or 2.
        return index % 2 == 1 ? 2 : 1;
    }

    public int getVideoDuration() {
        return getAdPatternType() == 2 ? 15_000 : 0;
    }

    public boolean isAppAd() {
        return false;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container,
                             List<View> clickViews, List<View> directDownloadViews) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(directDownloadViews);
        for (View view : views) {
            view.setOnClickListener(v -> eventListener.onADClicked());
        }
        // This stub reports exposure once, on the first bind; the real SDK waits until the
        // container is actually visible on screen.
        if (!exposed) {
            exposed = true;
            post(() -> eventListener.onADExposed());
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        post(() -> {
            listener.onVideoLoaded(getVideoDuration());
            listener.onVideoStart();
        });
    }

    public void pauseVideo() {
        post(() -> mediaListener.onVideoPause());
    }

    public void resumeVideo() {
        post(() -> mediaListener.onVideoResume());
    }
}
