// Stand-in for the GDT ad SDK (com.qq.e): native (self-rendered) loads. loadData answers with the
// count of ads asked for (at least one), built from the placement and the "query" dev extra.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInAd;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD extends StandInAd {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String placementId, NativeADUnifiedListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void loadData(int adCount) {
        loadData(adCount, new LoadAdParams());
    }

    public void loadData(int adCount, LoadAdParams params) {
        String query = params.getDevExtra().get("query");
        post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adCount); i++) {
                ads.add(new NativeUnifiedADData(placementId, i, query));
            }
            listener.onADLoaded(ads);
        });
    }
}
