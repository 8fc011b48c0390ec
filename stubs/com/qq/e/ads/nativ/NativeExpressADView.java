// Stand-in for the GDT ad SDK (com.qq.e): one express feed ad view. render draws a title and a
// close mark and reports success; attaching to a window reports the exposure; a tap on the view
// reports a click, on the close mark a close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAd;

import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    private final String title;
    private final NativeExpressADListener listener;
    private final StandInAd ad;
    private boolean exposed;

    NativeExpressADView(Context context, String title, int widthPx, int heightPx, NativeExpressADListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        this.ad = new StandInAd(title) {
        };
        setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public void render() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(title);
        addView(text);
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onADExposure(this));
        }
    }

    public void destroy() {
        ad.destroy();
    }

    public boolean isValid() {
        return ad.isValid();
    }

    public int getECPM() {
        return ad.getECPM();
    }

    public Map<String, Object> getExtraInfo() {
        return ad.getExtraInfo();
    }

    public void sendWinNotification(Map<String, Object> params) {
        ad.sendWinNotification(params);
    }

    public void sendLossNotification(Map<String, Object> params) {
        ad.sendLossNotification(params);
    }
}
