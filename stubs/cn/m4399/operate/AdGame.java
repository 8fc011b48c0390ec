// Stand-in for the 4399 anti-addiction SDK (cn.m4399.operate): init finishes on the main looper.
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdGame {
    public static void init(Activity activity, OperateConfig config, final OpeInitedListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitFinished);
    }
}
