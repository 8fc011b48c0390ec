// Stand-in for the GDT ad SDK (com.qq.e): events of a bound native ad.
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
