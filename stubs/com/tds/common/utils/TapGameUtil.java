// Stand-in for the TapTap review-page helper (com.tds.common.utils): opens TapTap's review page
// of an app by an intent.
package com.tds.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class TapGameUtil {
    public static boolean openReviewInTapTap(Activity activity, String appId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.cn/app/" + appId + "/review")));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
