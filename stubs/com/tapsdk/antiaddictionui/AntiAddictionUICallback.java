// Stand-in for TapTap v3 anti-addiction (com.tapsdk.antiaddictionui): the result callback.
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extra);
}
