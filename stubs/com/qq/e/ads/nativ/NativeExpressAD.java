// Stand-in for the GDT ad SDK (com.qq.e): express (SDK-rendered) feed loads. loadAD answers with
// the count of views asked for (at least one), each of the given size.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandInAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD extends StandInAd {
    private final Context context;
    private final int widthPx;
    private final int heightPx;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, int widthPx, int heightPx, String placementId,
                           NativeExpressADListener listener) {
        super(placementId);
        this.context = context;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD(int count) {
        post(() -> {
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                views.add(new NativeExpressADView(context, placementId + " #" + (i + 1), widthPx, heightPx, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
