// Stand-in for the GDT ad SDK (com.qq.e): video events of a native ad's MediaView.
package com.qq.e.ads.nativ;

public interface NativeADMediaListener {
    void onVideoLoaded(int durationMs);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();
}
